/*
 * Builds local storage paths for downloads: a per-task directory under the download root, created
 * on demand, and a file name cut from the last path segment of a URL.
 */
package com.talravel.paper.task;

import android.util.Log;

import com.talravel.common.UrlConstant;
import com.talravel.utils.Utils;

import java.io.File;

public class TaskUtils {
	/**
	 * 获取下载的目录，如果不存在，就创建新的
	 *
	 * @param name
	 * 名称，仅用于日志输出
	 * @param id
	 * 任务id，作为目录名
	 * @return catalog
	 */
	public final static String getDownloadCatalog(String name, String id) {
		String catalog = null;
		if (Utils.isEmpty(id)) {
			return null;
		}
		File file = new File(UrlConstant.DOWNLOAD_ROOT_CATALOG);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Each task id gets its own subdirectory under the root, so id 42 yields root/42.
		file = new File(file, id);
		if (!file.exists()) {
			file.mkdirs();
		}
		catalog = file.getAbsolutePath();
				
			Log.i("name", name);
		return catalog;
	}

	/**
	 * 获取下载到SD卡上的文件名称
	 * 
	 * @param url
	 * @return
	 */
	public final static String getDownloadingFileName(String url) {
		String str = null;
		if (Utils.isEmpty(url)) {
			return null;
		}
		// For a/b/c.zip this returns c.zip; with no slash, lastIndexOf gives -1 and the whole
		// string comes back.
		int pos = url.lastIndexOf("/");
		str = url.substring(pos + 1, url.length());
		return str;
	}
}
