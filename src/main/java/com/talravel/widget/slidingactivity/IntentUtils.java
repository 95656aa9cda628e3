/*
 * Starts an activity from the main looper after a delay. It requests a result, does a plain start,
 * or, from a non-activity context, starts the activity in a new task.
 */
package com.talravel.widget.slidingactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IntentUtils {

	/**
	 * 延时后在主线程启动界面
	 * @param requestCode 不为0时用 startActivityForResult
	 * @param finish 是否关闭当前界面
	 */
	public static void startPreviewActivity(final Context context, final Intent intent, long delay,
			final int requestCode, final boolean finish) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (context instanceof Activity) {
					Activity activity = (Activity) context;
					if (requestCode != 0) {
						activity.startActivityForResult(intent, requestCode);
					} else {
						activity.startActivity(intent);
					}
					if (finish) {
						activity.finish();
					}
				} else {
					// Starting an activity from a non-activity context needs
					// FLAG_ACTIVITY_NEW_TASK; requestCode and finish have no effect on this path.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		}, delay);
	}
}
