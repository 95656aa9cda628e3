/*
 * Keeps one ProgressDialog in a static field and sends every show and cancel through runOnMain. On
 * the main thread runOnMain acts at once; from any other thread it posts the work there, so a
 * background call takes effect only after that post runs.
 */
package com.talravel.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 全局进度框，可在任意线程调用
 */
public class IDialog {

	private static ProgressDialog dialog;

	public static void showDialog(final Context context, final String msg) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				dismiss();
				dialog = new ProgressDialog(context);
				dialog.setMessage(msg);
				dialog.show();
			}
		});
	}

	public static void cancelDialog() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		});
	}

	public static boolean isShowing() {
		ProgressDialog d = dialog;
		return d != null && d.isShowing();
	}

	private static void dismiss() {
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// 所属界面已关闭
			}
			// Cleared even when dismiss failed because the owning window was already gone, so a
			// later show starts fresh.
			dialog = null;
		}
	}

	private static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
