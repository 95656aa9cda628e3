/*
 * General helpers: phone-number and emptiness checks, a device identifier, external-storage state
 * and free space, quiet closing, and the current local time as text.
 */
package com.talravel.utils;

import java.io.Closeable;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class Utils {

	// 手机号：以1开头的数字（长度由调用者另行检查）
	private static final Pattern NUMBER = Pattern.compile("^1[0-9]*$");

	public static boolean isEmpty(String str) {
		return StringUtils.isEmpty(str);
	}

	public static boolean validateNumber(String number) {
		// "1" alone also matches, since the digits after the leading 1 are optional.
		return number != null && NUMBER.matcher(number).matches();
	}

	/**
	 * 设备号：取不到 IMEI 时（无权限或新系统）用 ANDROID_ID
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
			}
		} catch (Exception e) {
			// getDeviceId can throw, for example a SecurityException without the phone-state
			// permission; that case is treated like having no IMEI.
			imei = null;
		}
		if (isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Callers always get a non-null string, empty when neither source gave a value.
		return imei == null ? "" : imei;
	}

	// SD卡是否可用
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// SD卡可用空间（字节）
	public static long getAvailableStore() {
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// Close failures are only printed, never passed on.
				e.printStackTrace();
			}
		}
	}

	public static String getNowTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
