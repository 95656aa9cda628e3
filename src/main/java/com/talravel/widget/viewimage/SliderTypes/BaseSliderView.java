/*
 * Holds one slide's image URL, caption, extra Bundle and click listener, with fluent setters that
 * return the same object for chaining. Subclasses build the page in getView and call
 * bindEventAndShow to wire the click and start the image load through the shared ImageLoader.
 */
package com.talravel.widget.viewimage.SliderTypes;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 轮播图的一页：图片地址、说明文字、附带的数据和点击监听
 */
public abstract class BaseSliderView {

	private Context mContext;
	private Bundle mBundle;
	private String mUrl;
	private String mDescription;
	private OnSliderClickListener mOnSliderClickListener;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public BaseSliderView description(String description) {
		mDescription = description;
		return this;
	}

	/** 图片的网络地址 */
	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getDescription() {
		return mDescription;
	}

	public Context getContext() {
		return mContext;
	}

	/** 附带的数据 */
	public Bundle getBundle() {
		// Created on first request, so a slide that never uses extra data has no Bundle.
		if (mBundle == null) {
			mBundle = new Bundle();
		}
		return mBundle;
	}

	public void setOnSliderClickListener(OnSliderClickListener l) {
		mOnSliderClickListener = l;
	}

	/**
	 * 点整页回调监听，并把图片加载到targetImageView，loadingBar在加载时显示
	 */
	protected void bindEventAndShow(View v, ImageView targetImageView, final View loadingBar) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked at click time, so a listener set after the view was built still receives
				// clicks.
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
		loadingBar.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(mUrl, targetImageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The loading bar hides on success and on failure alike.
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				loadingBar.setVisibility(View.GONE);
			}
		});
	}

	/** 这一页的界面 */
	public abstract View getView();

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}
}
