/*
 * Breaks references from views to their drawables and touch listeners, walking a view tree depth
 * first so each descendant is cleared before its container.
 */
package com.talravel.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class MemoryUtils {

	/**
	 * 释放控件的图片和触摸监听
	 */
	public static void unbindViewReferences(View view) {
		if (view == null) {
			return;
		}
		view.setOnTouchListener(null);
		Drawable background = view.getBackground();
		if (background != null) {
			// Detaching the callback stops the drawable from holding a reference back to the view.
			background.setCallback(null);
			view.setBackgroundDrawable(null);
		}
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
			imageView.setImageDrawable(null);
		}
	}

	/**
	 * 递归释放容器及其子控件
	 */
	public static void unbindViewGroupReferences(ViewGroup viewGroup) {
		if (viewGroup == null) {
			return;
		}
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			if (child instanceof ViewGroup) {
				unbindViewGroupReferences((ViewGroup) child);
			} else {
				unbindViewReferences(child);
			}
		}
		unbindViewReferences(viewGroup);
	}
}
