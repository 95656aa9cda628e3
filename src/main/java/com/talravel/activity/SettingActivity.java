/*
 * Offers two actions on one settings screen: clearing the local file cache and checking for a
 * newer app version. Clearing asks for confirmation, deletes the folder at UrlConstant.MyBASEURL,
 * and two seconds later the handler shows a done toast. The update check fetches the init URL with
 * Volley and parses it into an InitBean. On code "0" it compares the server's appcode with the
 * installed version code and either reports that the app is current or starts a background thread
 * that runs UpdateManager with the shared handler.
 */
package com.talravel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talravel.R;
import com.talravel.app.App;
import com.talravel.bean.InitBean;
import com.talravel.common.UrlConstant;
import com.talravel.http.Url;
import com.talravel.http.VolleyTool;
import com.talravel.http.json.JsonUtil;
import com.talravel.paper.task.ImageManager;
import com.talravel.utils.IDialog;
import com.talravel.utils.StringUtils;
import com.talravel.utils.UpdateManager;

import java.io.IOException;

import org.json.JSONException;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private ProgressBar mProgressBar;
	RelativeLayout rl_act_setting_checkUpdate;
	RelativeLayout rl_act_setting_clear;
	/**
	 * Stays -1 until a successful init response has been parsed.
	 */
	private float version = -1;
	private String apkUrl;
	InitBean initBean;
	TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);
		App.getApp().addActivity(this);
		// findId must run before initView, which sets listeners on the views it found.
		findId();
		initView();
	}

	private void initView() {
		title.setText("设  置");
		rl_act_setting_checkUpdate.setOnClickListener(this);
		rl_act_setting_clear.setOnClickListener(this);
		mProgressBar.setVisibility(View.GONE);
	}

	private void findId() {
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		title = (TextView) findViewById(R.id.title);
		rl_act_setting_clear = (RelativeLayout) findViewById(R.id.rl_act_setting_clear);
		rl_act_setting_checkUpdate = (RelativeLayout) findViewById(R.id.rl_act_setting_checkUpdate);
	}

	@Override
	public void doBack(View v) {
		finish();
		super.doBack(v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_act_setting_checkUpdate:
			checkUpdate();
			break;
		case R.id.rl_act_setting_clear:
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.wx_alert)
					.setMessage("您确定要清除缓存吗？")
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int arg1) {
							clean();
						}
					})
					.setNegativeButton("取消",null).show();
			break;
		}
	}

	/**
	 * 清理缓存
	 */
	private void clean() {
		try {
			ImageManager.deleteFolderFile(UrlConstant.MyBASEURL, true);
		} catch (IOException e) {
			// The failure is only logged; the completion toast is still scheduled below.
			e.printStackTrace();
		}
		// Message 222 arrives after 2000 ms regardless of what the delete did.
		handler.sendEmptyMessageDelayed(222, 2000);
	}

	/**
	 * Also handed to UpdateManager; only 222 is acted on here, and every other message falls to
	 * the default and is ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 222:
				Toast.makeText(context, "缓存清理完毕！", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 检测新版本更新
	 */
	private void checkUpdate() {
		if (hasNetWork()) {
			mProgressBar.setVisibility(View.VISIBLE);
			checkUpdate(Url.getInitUrl());
		} else {
			mProgressBar.setVisibility(View.GONE);
			showShortToast(getString(R.string.not_network));
		}
	}

	/**
	 * 获取Voll数据 服务器
	 * 
	 * @param url
	 */
	private void checkUpdate(String url) {
		/**
		 * 构造请求
		 */
		StringRequest stringRequest = new StringRequest(
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!StringUtils.isEmpty(response)) {
							try {
								getResult(response);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A network error only hides the spinner, with no message to the user.
							showShortToast(getString(R.string.server_error));
							mProgressBar.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressBar.setVisibility(View.GONE);
					}
				});
		VolleyTool.getInstance(context).getmRequestQueue().add(stringRequest);
	}

	/**
	 * 获取并解析版本信息的数据
	 * 
	 * @param response
	 * @throws JSONException
	 */
	public void getResult(String response) throws JSONException {
		// The spinner is hidden before parsing, so it does not stay visible if parsing throws.
		mProgressBar.setVisibility(View.GONE);
		initBean = JsonUtil.jsonToInitBean(response);
		// Any code other than "0" shows the server's own message instead.
		if ("0".equals(initBean.getCode())) {
			apkUrl = initBean.getUrl();
			version = Float.parseFloat(initBean.getAppcode());
			// Any mismatch, higher or lower, leads to the update path; e.g. 12.0 against an
			// installed 12 counts as current.
			if (version == UpdateManager.getVersionCode(context)) {
				Toast.makeText(context, "当前程序为最新版本", Toast.LENGTH_SHORT).show();
			} else {
				IDialog.showDialog(context, "正在获取数据...");
				updateSoft(version, apkUrl);
			}
		} else {
			showShortToast(initBean.getMessage());
		}
	}

	/**
	 * 更新软件
	 */
	private void updateSoft(final float version, final String apkUrl) {
		new Thread() {
			public void run() {
				// Gives the new thread a looper for UpdateManager's work, and Looper.loop blocks
				// to keep the thread processing messages until its looper quits.
				Looper.prepare();
				try {
					UpdateManager mUpdateManager = new UpdateManager(context,
							SettingActivity.this.apkUrl, handler, 3000);
					mUpdateManager.checkUpdate(version, apkUrl, handler, 3000,
							2);
					Looper.loop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
