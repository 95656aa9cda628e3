/*
 * Base helper for click-handling views, built around a Context: it sends handler messages, starts
 * activities, finishes the host activity and shows short toasts.
 */
package com.talravel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/** 基本页面,由她完成各種Activity间跳转,弹出Toast提示 */
public abstract class FrameView implements View.OnClickListener {

	public Context context;

	public FrameView(Context context) {
		this.context = context;
	}

	/**
	 * A null handler is ignored. Otherwise a pooled message carrying only what is sent to that
	 * handler.
	 */
	public void sendMessage(Handler handler, int what) {
		if (handler != null) {
			Message message = handler.obtainMessage(what);
			message.sendToTarget();
		}
	}

	public abstract void onClick(View v);

	/**
	 * Casts the context to Activity, so the context must be an Activity.
	 */
	public void finish() {
		((Activity) this.context).finish();
	}

	public void jump(Class jclass) {
		Intent intent = new Intent(this.context, jclass);
		this.context.startActivity(intent);
	}

	/** 跳转时若目标Activity已存在，则将其移到前台 */
	public void jumpBefore(Class jclass) {
		Intent intent = new Intent(this.context, jclass);
		// If an instance of the target activity already exists, it is moved to the front instead
		// of a new one being created.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		this.context.startActivity(intent);
	}

	public void showToast(String text) {
		Toast.makeText(this.context, text, Toast.LENGTH_SHORT).show();
	}

}
