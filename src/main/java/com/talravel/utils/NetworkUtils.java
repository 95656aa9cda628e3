/*
 * Answers two connectivity questions: whether the device reports a connected active network, and
 * whether a URL answers with HTTP 200.
 */
package com.talravel.utils;

import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		// A null context, a missing service or no active network all count as offline.
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 地址是否可访问（返回200）
	 */
	public static boolean ping(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			// Malformed URLs, non-HTTP URLs that fail the cast, and connect or read timeouts after
			// 5 seconds all end here as false.
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
