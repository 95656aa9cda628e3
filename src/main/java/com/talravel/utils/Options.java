/*
 * Factories for Universal Image Loader display options, each call building a new object. Both
 * cache in memory and on disk and decode as RGB_565 at two bytes per pixel; list images clear the
 * view before loading, while paper covers scale exactly to the view size.
 */
package com.talravel.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class Options {

	// 列表图片
	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	// 报纸封面
	public static DisplayImageOptions getPaperOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
