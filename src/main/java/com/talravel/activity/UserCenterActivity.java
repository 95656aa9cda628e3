/*
 * Personal center screen with links to the change-password and change-info screens, plus a logout
 * button. Logout sends the user id and device IMEI to the logout URL, and getResult parses the
 * reply into an UpImeiBean. Success, an error code, an empty response and a network error all
 * clear App's stored state and close the screen. A JSON parse failure leaves the screen open, and
 * with no connection nothing is sent or cleared.
 */
package com.talravel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talravel.R;
import com.talravel.app.App;
import com.talravel.bean.UpImeiBean;
import com.talravel.http.Url;
import com.talravel.http.VolleyTool;
import com.talravel.http.json.JsonUtil;
import com.talravel.utils.StringUtils;
import com.talravel.utils.Utils;

import org.json.JSONException;

/**
 * 
 * 个人中心
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout	ll_change_password, ll_change_info;	// 修改密码，修改信息
	private Button			btn_exit;							// 退出
	private TextView		tv_title;
	private ProgressBar		mProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_center);
		App.getApp().addActivity(this);
		findId();
		initView();

	}

	/**
	 * 
	 * @describe 初始化配置
	 */
	private void initView() {
		tv_title.setText("个人中心");
		mProgressBar.setVisibility(View.GONE);
		ll_change_password.setOnClickListener(this);
		ll_change_info.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
	}

	/**
	 * 查找控件
	 */
	private void findId() {
		ll_change_password = (LinearLayout) findViewById(R.id.ll_change_password);
		ll_change_info = (LinearLayout) findViewById(R.id.ll_change_info);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		tv_title = (TextView) findViewById(R.id.title);
		// initView hides this bar again; it is shown only while a logout request is pending.
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	/**
	 * doBack(点击返回键功能)
	 * 
	 * @param view
	 */
	@Override
	public void doBack(View view) {
		finish();
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_change_password:
				openActivity(UserChangePwdActivity.class);
				break;
			case R.id.ll_change_info:
				openActivity(UserChangeInfoActivity.class);
				break;
			case R.id.btn_exit:
				logout();
				break;
		}
	}

	/**
	 * @describe 退出请求数据
	 */
	private void logout() {
		// Without a connection App state is left as it is and the screen stays open.
		if (hasNetWork()) {
			mProgressBar.setVisibility(View.VISIBLE);
			String uid = App.getUid();
			// Calls the String overload below, which sends the request.
			logout(Url.getLogoutUrl(uid, Utils.getIMEI(context)));
		} else {
			mProgressBar.setVisibility(View.GONE);
			showShortToast(getString(R.string.not_network));
		}
	}

	/**
	 * 
	 * @describe 退出请求
	 * @param url
	 */
	private void logout(String url) {
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (!StringUtils.isEmpty(response)) {
					try {
						getResult(response);
					} catch (JSONException e) {
						// A parse failure is only printed; getResult has already hidden the bar,
						// and App state is not cleared.
						e.printStackTrace();
					}
				} else {
					// An empty body is reported as a server error, but it still clears state and
					// closes the screen.
					showShortToast(getString(R.string.server_error));
					mProgressBar.setVisibility(View.GONE);
					App.clear();
					finish();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors clear state and close the screen without a message.
				mProgressBar.setVisibility(View.GONE);
				App.clear();
				finish();
			}
		});
		VolleyTool.getInstance(context).getmRequestQueue().add(stringRequest);
	}

	public void getResult(String response) throws JSONException {
		mProgressBar.setVisibility(View.GONE);
		UpImeiBean upImeiBean = JsonUtil.jsonToUpImeiBean(response);
		// Only code "0" counts as success, yet both branches clear and finish; the other branch
		// first shows the server's message.
		if ("0".equals(upImeiBean.getCode())) {
			App.clear();
			finish();
		} else {
			showShortToast(upImeiBean.getMessage());
			App.clear();
			finish();
		}
	}

}
