/*
 * Shared base for the app's screens: it hides the window title, removes the screen from App's
 * activity list when the screen is destroyed, and gives subclasses helpers for toasts, the network
 * check, the progress dialog, a string cache and opening other screens. ClueToPublishActivity adds
 * itself to that list in its own onCreate, which pairs with the removal in onDestroy here.
 */
package com.talravel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.talravel.app.App;
import com.talravel.utils.IDialog;
import com.talravel.utils.NetworkUtils;

public class BaseActivity extends FragmentActivity {

	// 离线缓存（接口原始返回内容）
	private static final String CACHE_NAME = "cache";

	protected Context context = this;
	// 是否需要滑动返回（未实现手势，仅记录）
	private boolean needBackGestur = true;

	/**
	 * The no-title feature is requested before super.onCreate; it must come before setContentView,
	 * which subclasses call only after this method returns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 每个布局都有自己的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		App.getApp().removeActivity(this);
	}

	public boolean hasNetWork() {
		return NetworkUtils.isNetworkAvailable(this);
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showCustomToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public void setNeedBackGestur(boolean need) {
		this.needBackGestur = need;
	}

	/**
	 * Returns "" when nothing is stored under the key; entries live in the private "cache"
	 * preferences file, separate from App's "talravel" file.
	 */
	public String getCacheStr(String key) {
		return getSharedPreferences(CACHE_NAME, MODE_PRIVATE).getString(key, "");
	}

	public void setCacheStr(String key, String value) {
		getSharedPreferences(CACHE_NAME, MODE_PRIVATE).edit().putString(key, value).commit();
	}

	// 进度框是否显示
	public boolean isShow() {
		return IDialog.isShowing();
	}

	public void dismissProgressDialog() {
		IDialog.cancelDialog();
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null, 0, false);
	}

	public void openActivity(Class<?> cls, Bundle bundle, int requestCode, boolean finish) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// A request code of 0 means no result is wanted, so 0 cannot serve as a real request code;
		// finish runs after the start call, once the new screen is already requested.
		if (requestCode != 0) {
			startActivityForResult(intent, requestCode);
		} else {
			startActivity(intent);
		}
		if (finish) {
			finish();
		}
	}

	// 布局中返回按钮 android:onClick="doBack"
	public void doBack(View view) {
		finish();
	}
}
