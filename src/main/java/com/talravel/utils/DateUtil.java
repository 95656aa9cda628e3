/*
 * Turns a timestamp string into a relative Chinese label. It tries three patterns until one
 * parses, then buckets the minutes elapsed since that time. Text that no pattern parses is
 * returned as given.
 */
package com.talravel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * The longest pattern comes first. parse ignores trailing text, so a date-only pattern tried
	 * first would accept a full timestamp and drop its time.
	 */
	private static final String[] FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * 友好时间：刚刚、x分钟前、x小时前、x天前，更早显示日期
	 */
	public static String friendly_time(String time) {
		Date date = null;
		for (String format : FORMATS) {
			date = toDate(time, new SimpleDateFormat(format));
			if (date != null) {
				break;
			}
		}
		if (date == null) {
			// Unparsable text is returned unchanged, and null becomes "".
			return time == null ? "" : time;
		}
		// Whole minutes, rounded toward zero. 90 gives "1小时前", 3000 gives "2天前", and from 14400
		// (ten days) on the plain date is shown. A future time gives a negative count and
		// therefore "刚刚".
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000L;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 60 * 24) {
			return minutes / 60 + "小时前";
		} else if (minutes < 60 * 24 * 10) {
			return minutes / (60 * 24) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	// 解析失败返回 null
	public static Date toDate(String time, SimpleDateFormat format) {
		if (time == null || format == null) {
			return null;
		}
		try {
			return format.parse(time);
		} catch (ParseException e) {
			return null;
		}
	}
}
