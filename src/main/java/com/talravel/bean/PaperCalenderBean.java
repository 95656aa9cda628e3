/*
 * One calendar entry from JsonUtil.jsonToPaperCalenderBean, holding an issue's id, zip and cover
 * strings from the data array.
 */
package com.talravel.bean;

/**
 * 期历
 */
public class PaperCalenderBean {
	private String id;
	private String zip;
	private String cover;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
}
