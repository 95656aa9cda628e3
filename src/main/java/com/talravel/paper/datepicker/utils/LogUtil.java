/*
 * Verbose logging under one fixed tag, so picker messages can be filtered together.
 */
package com.talravel.paper.datepicker.utils;

import android.util.Log;

/**
 * 日历拾取器的调试日志
 */
public class LogUtil {

	private static final String TAG = "DatePicker";

	public static void v(String msg) {
		Log.v(TAG, msg);
	}
}
