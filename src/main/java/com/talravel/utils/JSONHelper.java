/*
 * Turns a string into a JSONObject, giving null for null input or invalid JSON.
 */
package com.talravel.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

	// 解析失败返回 null
	public static JSONObject str2json(String str) {
		if (str == null) {
			return null;
		}
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			return null;
		}
	}
}
