/*
 * One news entry on a paper page, holding id, title and pic strings that
 * JsonUtil.jsonToPaperHomeBean reads from a pageNews element. Serializable, with a fixed
 * serialVersionUID.
 */
package com.talravel.bean;

import java.io.Serializable;

/**
 * 版面中的新闻
 */
public class PaperNewsDataBean implements Serializable {
	private static final long serialVersionUID = 2319724388333390735L;
	private String id;
	private String title;
	private String pic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
