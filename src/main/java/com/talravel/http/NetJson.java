/*
 * Runs a blocking GET through RestClient and parses the body as a JSONObject.
 */
package com.talravel.http;

import org.json.JSONException;
import org.json.JSONObject;

import com.talravel.utils.RestClient;

/**
 * 同步 GET 请求并解析为 JSONObject（在子线程中调用）
 */
public class NetJson {

	/** 网络错误时返回 null */
	public static JSONObject getJson(String url) throws JSONException {
		RestClient client = new RestClient(url);
		try {
			client.Execute(RestClient.RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		String response = client.getResponse();
		// A null body also yields null, while a malformed body throws JSONException to the caller.
		return response == null ? null : new JSONObject(response);
	}
}
