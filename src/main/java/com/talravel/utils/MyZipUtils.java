/*
 * Forwards a zip file and a target directory path to ZipUtils.upZipFile, passing its IOException
 * on to the caller.
 */
package com.talravel.utils;

import java.io.File;
import java.io.IOException;

public class MyZipUtils {

	// 解压下载的报纸
	public static void upZipFile(File zipFile, String dirPath) throws IOException {
		ZipUtils.upZipFile(zipFile, dirPath);
	}
}
