/*
 * Checks login and reading permission against values stored in App, converting dates in several
 * formats into comparable yyyyMMdd integers.
 */
package com.talravel.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;

import com.talravel.app.App;
import com.talravel.common.PreferenceCommon;

public class UiUtil {

	// 期号 yyyyMMdd、新闻发布时间 yyyy-MM-dd[ HH:mm:ss]、阅读起止日期都按这些格式读
	private static final String[] DATE_FORMATS = { "yyyy-MM-dd", "yyyyMMdd", "yyyy/MM/dd" };

	/**
	 * 是否已登录
	 */
	public static boolean checkLogin(Context context) {
		String uid = App.getUid();
		return !StringUtils.isEmpty(uid) && !PreferenceCommon.USER_ID_DEFAULT.equals(uid);
	}

	/**
	 * 是否有阅读权限：日期落在登录时保存的某个阅读期内（含起止日）
	 */
	public static boolean checkAuthor(Context context, String date) {
		// yyyyMMdd integers sort in calendar order, so the range test is a plain number
		// comparison. An unparsable date or range end gives -1, which never matches.
		int day = toDay(date);
		if (day < 0) {
			return false;
		}
		int count = App.getReadCount();
		for (int i = 0; i < count; i++) {
			int begin = toDay(App.getReadStart(PreferenceCommon.USER_READDATE_START_KEY + i));
			int end = toDay(App.getReadEnd(PreferenceCommon.USER_READDATE_END_KEY + i));
			if (begin >= 0 && end >= 0 && begin <= day && day <= end) {
				return true;
			}
		}
		return false;
	}

	// 转成 yyyyMMdd 整数，无法识别返回 -1
	private static int toDay(String date) {
		if (StringUtils.isEmpty(date)) {
			return -1;
		}
		for (String format : DATE_FORMATS) {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			sdf.setLenient(false);
			// Parsing with a ParsePosition returns null instead of throwing and needs only a
			// prefix to match, so a trailing " HH:mm:ss" is ignored. Strict mode rejects values
			// such as month 13.
			Date d = sdf.parse(date.trim(), new ParsePosition(0));
			if (d != null) {
				return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(d));
			}
		}
		return -1;
	}
}
