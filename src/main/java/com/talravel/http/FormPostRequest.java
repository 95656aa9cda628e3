/*
 * Volley string request that POSTs to the part of a Url-built address before the first "?" and
 * sends the rest as the body: ".../user/login?username=a&pwd=b" goes to ".../user/login" with body
 * "username=a&pwd=b". An address without "?" gets an empty body.
 */
package com.talravel.http;

import java.nio.charset.Charset;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * 带密码的请求：把 Url 拼出的地址拆开，问号后的参数（Url 已按 UTF-8 编码）作为表单正文 POST 到问号前的地址，
 * 密码不进地址（服务器、代理的日志和缓存都记地址）
 */
public class FormPostRequest extends StringRequest {

	private final String body;

	public FormPostRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url.split("\\?", 2)[0], listener, errorListener);
		int q = url.indexOf('?');
		body = q < 0 ? "" : url.substring(q + 1);
		setShouldCache(false);// 回复不进缓存
	}

	/** 正文类型取 Volley 的缺省：application/x-www-form-urlencoded; charset=UTF-8 */
	@Override
	public byte[] getBody() {
		return body.getBytes(Charset.forName("UTF-8"));
	}
}
