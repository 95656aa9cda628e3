/*
 * Error logging that writes a null message as "null", and a formatter where path p and msg m give
 * "[p] m".
 */
package com.talravel.utils;

import android.util.Log;

public class LogUtils {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	// 异常信息：路径 + 说明
	public static String formatError(String path, String msg) {
		return "[" + path + "] " + msg;
	}
}
