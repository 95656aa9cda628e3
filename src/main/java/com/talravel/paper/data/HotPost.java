/*
 * Reads a point's x and y coordinates and an article string from JSON.
 */
package com.talravel.paper.data;

import org.json.JSONException;
import org.json.JSONObject;

public class HotPost{
	
	public double x;
	public double y;
	public String article;

	public HotPost(JSONObject jsonData) throws JSONException{
		// A missing x gives an empty string, which parseDouble rejects.
		x = Double.parseDouble(jsonData.optString("x"));
		y = Double.parseDouble(jsonData.optString("y"));
		article = jsonData.optString("article");
	}
	
}
