/*
 * Static pass-through that returns NetworkUtils' network-availability answer unchanged.
 */
package com.talravel.http;

import android.content.Context;

import com.talravel.utils.NetworkUtils;

/**
 * 网络状态
 */
public class HttpUtil {

	/** 是否有可用网络 */
	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}
}
