/*
 * Treats only null and the zero-length string as empty; whitespace counts as content.
 */
package com.talravel.utils;

public class StringUtils {

	// null 或 "" 为空
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
