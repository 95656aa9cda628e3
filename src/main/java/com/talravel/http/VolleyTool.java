/*
 * Lazily builds one Volley RequestQueue per process from the application context. getInstance is
 * synchronized, so concurrent first calls still create a single instance.
 */
package com.talravel.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Volley 请求队列（单例，使用 Application 的 Context）
 */
public class VolleyTool {

	private static VolleyTool mInstance;
	private RequestQueue mRequestQueue;

	private VolleyTool(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
	}

	public static synchronized VolleyTool getInstance(Context context) {
		if (mInstance == null) {
			// Only the first caller's context is used; later calls ignore their argument.
			mInstance = new VolleyTool(context.getApplicationContext());
		}
		return mInstance;
	}

	public RequestQueue getmRequestQueue() {
		return mRequestQueue;
	}
}
