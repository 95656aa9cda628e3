/*
 * Performs a blocking request for one URL and keeps the decoded UTF-8 body in a field that
 * getResponse returns afterwards. Execute must finish before the response is read, and Android
 * does not allow it on the main thread.
 */
package com.talravel.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的同步 HTTP 请求
 */
public class RestClient {

	public enum RequestMethod {
		GET
	}

	private String url;
	private String response;

	public RestClient(String url) {
		this.url = url;
	}

	public void Execute(RequestMethod method) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod(method.name());
		InputStream in = null;
		try {
			int code = conn.getResponseCode();
			// Any code other than 200 throws, with the URL in the message via
			// LogUtils.formatError, and response keeps its earlier value.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException(LogUtils.formatError(url, "response code " + code));
			}
			in = conn.getInputStream();
			// A read failure stores null here rather than throwing.
			response = convertStreamToString(in);
		} finally {
			Utils.close(in);
			conn.disconnect();
		}
	}

	public String getResponse() {
		return response;
	}

	// 读成 UTF-8 文本，失败返回 null
	public static String convertStreamToString(InputStream is) {
		if (is == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			Reader reader = new InputStreamReader(is, "UTF-8");
			char[] buf = new char[4096];
			int len;
			while ((len = reader.read(buf)) != -1) {
				sb.append(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return sb.toString();
	}
}
