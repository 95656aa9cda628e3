/*
 * Copies eight string fields of a news entry from a JSON object, one key per field.
 */
package com.talravel.paper.data;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsData {

	public String id;
	public String title;
	public String source;
	public String quotation;
	public String date;
	public String thumbnail;
	public String zip;
	public String article;

	/**
	 * A missing key leaves its field as an empty string rather than null.
	 */
	public NewsData(JSONObject jsonData) throws JSONException{
		id = jsonData.optString("id");
		title = jsonData.optString("title");
		source = jsonData.optString("source");
		quotation = jsonData.optString("quotation");
		date = jsonData.optString("date");
		thumbnail = jsonData.optString("thumbnail");
		zip = jsonData.optString("zip");
		article = jsonData.optString("article");
	}
	
}
