/*
 * A WebView that shows a news page either from a saved local copy or from a remote address after
 * first checking that the address answers. setData stores the context, id and directory, installs
 * both clients and the settings, then starts loading, so it must run before any page loads. When
 * id is set, a local HTML file is used; otherwise the directory may be read from GrainnewsData's
 * JSON, a pool thread probes the address, and the result is posted back to the UI thread. The two
 * client classes hide the view while a page starts and show it again on finish, on error or at
 * full progress; mp4 and 3gp links are handed to an external video player.
 */
package com.talravel.paper.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talravel.app.App;
import com.talravel.common.UrlConstant;
import com.talravel.paper.data.GrainnewsData;
import com.talravel.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWebView extends WebView {

	private String id;
	private String newsDir;
	private Context mContext;
	/**
	 * Static, so it is shared by every instance; each setData call overwrites it with that view's
	 * settings.
	 */
	private static WebSettings webSettings;

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(Context context, String id, String newDir,
			String showUrl) {
		this.mContext = context;
		this.id = id;
		this.newsDir = newDir;

		setWebViewClient(new MyCilent());
		setWebChromeClient(new MyWebChromeClient());

		webSettings = getSettings();
		webSettings.setSupportZoom(true);
		// 是否看到放大缩小的图标
		webSettings.setBuiltInZoomControls(false);

		// 设置缓存默认不使用缓存

		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 是否使用js
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginsEnabled(true);
		setInitialScale(100);
		setDrawingCacheEnabled(true);
		// 获得焦点
		requestFocus();
		setHorizontalScrollBarEnabled(false);// 关闭滚动条
		loadWebUrl(showUrl);
	}

	// 加载收藏的本地页面或网络页面
	private void loadWebUrl(final String url) {

		if (!Utils.isEmpty(id)) {// 收藏
			// For id "42" this gives COLLECTDIR + "42/html/42_s.html".
			String filePath = UrlConstant.COLLECTDIR + id + "/" + "html/" + id
					+ "_s.html";
			File f = new File(filePath);
			if (f.exists()) {
				loadUrl("file:///" + filePath);
			} else {
				loadUrl("file:///android_asset/error.png");
			}
		} else {
			if (Utils.isEmpty(newsDir)) {
				JSONObject json = GrainnewsData.getDataJson();
				if (json != null) {
					try {
						// If "root" is missing, getJSONObject throws, the exception is caught and
						// newsDir keeps its earlier value.
						newsDir = json.getJSONObject("root")
								.optString("pageDir");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// The HTTP probe blocks for up to the timeouts, so it runs off the UI thread.
			App.poolExecutor.execute(new Runnable() {
				@Override
				public void run() {
					Thread.currentThread().setPriority(2);
					// A null url loads nothing, so the view keeps whatever it showed before.
					if (url != null) {
						// The directory and url are joined with no separator added, so newsDir
						// must end with one.
						final int status = getRespStatus(newsDir + url);
						post(new Runnable() { // loadUrl 要在界面线程调用
							@Override
							public void run() {
								if (status == HttpURLConnection.HTTP_OK) { // 判断URL能否正常连接，不能连接则显示错误图片
									loadUrl(newsDir + url);
								} else {
									loadUrl(("file:///android_asset/error.png"));
								}
							}
						});
					}
				}
			});
		}
	}

	// 根据密度选择放大缩小的级别
	public void densityVerity() {
		int mDensity = getResources().getDisplayMetrics().densityDpi;
		ZoomDensity zoomDensity = ZoomDensity.MEDIUM;
		// Densities not listed here, such as extra-high, keep the MEDIUM default.
		switch (mDensity) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = ZoomDensity.FAR;
			break;
		default:
			break;
		}

		getSettings().setDefaultZoom(zoomDensity);
	}

	private int getRespStatus(String url) {
		// Stays -1 if any exception or OutOfMemoryError is caught, which never equals HTTP_OK, so
		// the error image is shown.
		int respStatus = -1;
		HttpURLConnection con = null;
		try {
			URL mUrl = new URL(url);
			con = (HttpURLConnection) mUrl.openConnection();
			// 5 * 1000 ms gives five seconds each for connecting and for reading.
			con.setConnectTimeout(5 * 1000);
			con.setReadTimeout(5 * 1000);
			respStatus = con.getResponseCode();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect(); // 回收资源
			}
		}
		return respStatus;
	}

	// URL跳转
	private final class MyCilent extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Loading the link here and returning true keeps navigation inside this view.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// 跳转-页开始加载
			if (url.endsWith("mp4") || url.endsWith("3gp")) {
				Intent mIntent = new Intent(Intent.ACTION_VIEW);
				mIntent.setDataAndType(Uri.parse(url), "video/*");
				Bundle mBundle = new Bundle();
				mBundle.putString("video_url", url);
				mIntent.putExtras(mBundle);
				// mContext is only set by setData.
				mContext.startActivity(mIntent);
			} else {
				// The view stays hidden until onPageFinished, onReceivedError or 100% progress
				// makes it visible again.
				setVisibility(View.GONE);
			}

			super.onPageStarted(view, url, favicon);
		}

		// 跳转-页加载结束
		@Override
		public void onPageFinished(WebView view, String url) {
			setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
		}

		// 跳转-页加载错误
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			setVisibility(View.VISIBLE);
		}
	}

	// 加载完成时显示页面
	private final class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				setVisibility(View.VISIBLE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
