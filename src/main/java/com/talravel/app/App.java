/*
 * Application object that screens reach through static members: onCreate stores the instance and
 * the application context, starts a cached thread pool and the image loader, and registers a
 * receiver that shows the "msg" extra of "ToastAction" broadcasts as a toast. It keeps a list of
 * open activities for exit, and wraps the private "talravel" preferences file with typed getters
 * and setters for login, reading dates, night mode and font size. The preference accessors all go
 * through the static context, so they work only after onCreate has run.
 */
package com.talravel.app;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talravel.common.PreferenceCommon;

public class App extends Application {

	private static final String PREFS_NAME = "talravel";

	private static App app;
	public static Context context;
	// 下载、图片、热区数据等后台任务
	public static ExecutorService poolExecutor;

	private List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		context = getApplicationContext();
		poolExecutor = Executors.newCachedThreadPool();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 电子报下载解压完成时 TaskController 发的 "ToastAction" 广播：提示 msg
		BroadcastReceiver toastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Toast.makeText(context, intent.getStringExtra("msg"), Toast.LENGTH_SHORT).show();
			}
		};
		// The RECEIVER_NOT_EXPORTED constant exists only from Android 13, so older versions use
		// the two-argument form; with the flag, broadcasts from other apps are not delivered to
		// this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(toastReceiver, new IntentFilter("ToastAction"), RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(toastReceiver, new IntentFilter("ToastAction"));
		}
	}

	public static App getApp() {
		return app;
	}

	public void addActivity(Activity activity) {
		// Adding the same activity twice is ignored, so one removeActivity call is enough to drop
		// it.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	// 界面销毁时移出列表
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 退出程序：关闭所有界面并结束进程
	 */
	public void exit() {
		// Iterates over a copy, so the loop is not disturbed if an activity is removed from the
		// list while the others are being finished; the process is killed right after.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private static SharedPreferences getPrefs() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/******************************** 登录相关 **************************************/
	public static String getUid() {
		return getPrefs().getString(PreferenceCommon.USER_ID_KEY, PreferenceCommon.USER_ID_DEFAULT);
	}

	public static void setUid(String uid) {
		// commit writes synchronously on the calling thread, as every setter in this class does.
		getPrefs().edit().putString(PreferenceCommon.USER_ID_KEY, uid).commit();
	}

	public static String getUname() {
		return getPrefs().getString(PreferenceCommon.USER_NAME_KEY, PreferenceCommon.USER_NAME_DEFAULT);
	}

	public static void setUname(String uname) {
		getPrefs().edit().putString(PreferenceCommon.USER_NAME_KEY, uname).commit();
	}

	// 阅读日期数量
	public static int getReadCount() {
		return getPrefs().getInt(PreferenceCommon.USER_READDATE_COUNT_KEY, 0);
	}

	public static void setReadCount(int count) {
		getPrefs().edit().putInt(PreferenceCommon.USER_READDATE_COUNT_KEY, count).commit();
	}

	// 阅读开始日期，key 为 "starttime"+i
	public static String getReadStart(String key) {
		return getPrefs().getString(key, PreferenceCommon.USER_READDATE_START_DEFAULT);
	}

	/**
	 * The caller's key must begin with USER_READDATE_START_KEY for clear to remove it; keys with
	 * any other prefix survive a logout.
	 */
	public static void setReadStart(String key, String date) {
		getPrefs().edit().putString(key, date).commit();
	}

	// 阅读结束日期，key 为 "endtime"+i
	public static String getReadEnd(String key) {
		return getPrefs().getString(key, PreferenceCommon.USER_READDATE_END_DEFAULT);
	}

	public static void setReadEnd(String key, String date) {
		getPrefs().edit().putString(key, date).commit();
	}

	/**
	 * 注销：清除用户 id、用户名和阅读日期
	 */
	public static void clear() {
		SharedPreferences prefs = getPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(PreferenceCommon.USER_ID_KEY);
		editor.remove(PreferenceCommon.USER_NAME_KEY);
		editor.remove(PreferenceCommon.USER_READDATE_COUNT_KEY);
		// Scans the keys stored before commit, so the removals already queued in the editor do not
		// affect the scan; the night mode and font keys are left in place.
		for (String key : prefs.getAll().keySet()) {
			if (key.startsWith(PreferenceCommon.USER_READDATE_START_KEY)
					|| key.startsWith(PreferenceCommon.USER_READDATE_END_KEY)) {
				editor.remove(key);
			}
		}
		editor.commit();
	}

	/****************** 日间/夜间 *****************************************/
	public static boolean isNight(boolean def) {
		// The caller supplies the default, so on a first launch this returns whatever value the
		// caller passes.
		return getPrefs().getBoolean(PreferenceCommon.NEWS_NIGHT_KEY, def);
	}

	public static void setNight(boolean night) {
		getPrefs().edit().putBoolean(PreferenceCommon.NEWS_NIGHT_KEY, night).commit();
	}

	/****************** WebView 字体大小 *****************************************/
	public static String getFont() {
		return getPrefs().getString(PreferenceCommon.WEBVIEW_FONT_KEY, PreferenceCommon.WEBVIEW_FONT_VALUE_NORMAL);
	}

	public static void setFont(String font) {
		getPrefs().edit().putString(PreferenceCommon.WEBVIEW_FONT_KEY, font).commit();
	}
}
