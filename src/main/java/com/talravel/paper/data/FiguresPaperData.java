/*
 * Holds one record's id, issue, cover, zip and data URL read from a JSON object, exposed both as
 * public fields and through plain getters and setters.
 */
package com.talravel.paper.data;

import org.json.JSONException;
import org.json.JSONObject;

public class FiguresPaperData {
	public String id;
	public String issue;
	public String cover;
	public String zip;
	public String dataUrl;
	
	/**
	 * A missing key makes optString return an empty string instead of throwing. Note that the JSON
	 * key "data" fills the dataUrl field.
	 */
	public FiguresPaperData(JSONObject jsonData) throws JSONException{
		id = jsonData.optString("id");
		issue = jsonData.optString("issue");
		cover = jsonData.optString("cover");
		zip = jsonData.optString("zip");
		dataUrl = jsonData.optString("data");
	}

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

	public String getDataUrl() {
		return dataUrl;
	}

	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}
	
}
