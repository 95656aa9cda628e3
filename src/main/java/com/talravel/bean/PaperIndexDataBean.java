/*
 * Groups an index string, a page number kept as a string, and a list of PaperPageDataBean. Setters
 * keep the exact references passed in, so later changes to that list show through the getter.
 * Unset fields read as null, and fields are package-private.
 */
package com.talravel.bean;

import java.io.Serializable;
import java.util.List;

public class PaperIndexDataBean implements Serializable {

	private static final long serialVersionUID = 6277209368067932289L;

	String index;
	String pageNumber;
	List<PaperPageDataBean> pageDataBeans;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}

	public List<PaperPageDataBean> getPageDataBeans() {
		return pageDataBeans;
	}

	public void setPageDataBeans(List<PaperPageDataBean> pageDataBeans) {
		this.pageDataBeans = pageDataBeans;
	}

}
