/*
 * One past issue from the oldData array: id, issue, cover and zip strings copied by
 * JsonUtil.jsonToPaperHomeBean, each "" for an absent key.
 */
package com.talravel.bean;

/**
 * 往期电子报
 */
public class PaperOldDataBean {
	private String id;
	private String issue;
	private String cover;
	private String zip;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}
}
