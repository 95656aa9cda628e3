/*
 * File helpers: one deletes a file or a whole directory tree, the other reads an assets file as
 * text and returns "" when reading fails.
 */
package com.talravel.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;

public class FileUtils {

	/**
	 * 删除文件或目录（递归）
	 */
	public static void deleteFile(File file) throws IOException {
		if (file == null || !file.exists()) {
			return;
		}
		// Children go first because deleting a directory that still has entries fails.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			// listFiles returns null when the directory cannot be read. The later delete then
			// fails and throws.
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		// The first failure throws immediately and leaves its remaining siblings and all parents
		// in place.
		if (!file.delete()) {
			throw new IOException(LogUtils.formatError(file.getAbsolutePath(), "can't delete it."));
		}
	}

	/**
	 * 读取 assets 下的文本，失败返回 ""
	 */
	public static String readAssets(Context context, String name) {
		InputStream in = null;
		try {
			in = context.getAssets().open(name);
			String text = RestClient.convertStreamToString(in);
			// A null result is also turned into "", so callers never receive null.
			return text == null ? "" : text;
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			Utils.close(in);
		}
	}
}
