// Stand-in for com.mob.tools.utils.UIHandler of the ShareSDK/MobTools SDK, which no package registry
// serves: hands a message to a callback on the main (UI) thread.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

	/** 在主线程中把 msg 交给 callback.handleMessage */
	public static boolean sendMessage(Message msg, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
	}
}
