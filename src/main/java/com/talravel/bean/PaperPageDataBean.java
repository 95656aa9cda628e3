/*
 * One page of an issue index, built by JsonUtil.jsonToPaperHomeBean from a pageData element: two
 * strings and the page's news list. Serializable, with a fixed serialVersionUID.
 */
package com.talravel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 电子报版面
 */
public class PaperPageDataBean implements Serializable {
	private static final long serialVersionUID = 3956957380441106266L;
	/**
	 * version1 and version2 hold the keys of the same names verbatim.
	 */
	private String version1;
	private String version2;
	private List<PaperNewsDataBean> pageNewsBeans;

	public String getVersion1() {
		return version1;
	}

	public void setVersion1(String version1) {
		this.version1 = version1;
	}

	public String getVersion2() {
		return version2;
	}

	public void setVersion2(String version2) {
		this.version2 = version2;
	}

	public List<PaperNewsDataBean> getPageNewsBeans() {
		return pageNewsBeans;
	}

	public void setPageNewsBeans(List<PaperNewsDataBean> pageNewsBeans) {
		this.pageNewsBeans = pageNewsBeans;
	}
}
