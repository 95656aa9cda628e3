/*
 * Handles the change-password form by checking the old, new and confirm fields locally, then
 * posting a form request built by Url.getChangeUserInfoUrl in mode "1" with the user id, old and
 * new password. A reply with code "0" shows a success toast and closes the screen; any other code
 * shows the server's message.
 */
package com.talravel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talravel.R;
import com.talravel.app.App;
import com.talravel.bean.UserBean;
import com.talravel.http.FormPostRequest;
import com.talravel.http.Url;
import com.talravel.http.VolleyTool;
import com.talravel.http.json.JsonUtil;
import com.talravel.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class UserChangePwdActivity extends BaseActivity {

	private TextView tv_title;
	private ProgressBar mProgressBar;
	private Button cancel,confirm;
	private EditText old_pwd,new_pwd,confirm_pwd;
	String oldPwd,newPwd,confirmPwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_change_pwd);
		App.getApp().addActivity(this);
		findId();
		initView();
	}

	private void initView() {
		mProgressBar.setVisibility(View.GONE);
		tv_title.setText("修改密码");
		//取消
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//确认修改
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

    /**
     * Fields are trimmed before checking, and only the first failing rule is reported. Example:
     * old "abc" and new "abc" stop at the same-password message before the confirm match is
     * checked.
     */
    protected void send() {
		oldPwd=old_pwd.getText().toString().trim();
		newPwd=new_pwd.getText().toString().trim();
		confirmPwd=confirm_pwd.getText().toString().trim();
		if(oldPwd.equalsIgnoreCase("")){
			showCustomToast("请输入原密码！");
		}else if(newPwd.equalsIgnoreCase("")){
			showCustomToast("新密码不能为空！");
		}else if(confirmPwd.equalsIgnoreCase("")){
			showCustomToast("请输入确认密码！");
		}else if(oldPwd.equals(newPwd)){
			showCustomToast("新密码和原密码相同，不需要修改！");
		}else if(!newPwd.equals(confirmPwd)){
			showCustomToast("新密码两次输入的不一致！");
		}else{
			changePwd();
		}
	}
    
	private void changePwd() {
		if (hasNetWork()) {
			mProgressBar.setVisibility(View.VISIBLE);
			String uid=App.getUid();
			// Empty strings fill the phone, email and verification-code positions that the info
			// screen uses.
			change(Url.getChangeUserInfoUrl("","1",uid,oldPwd,newPwd,"",""));
		} else {
			mProgressBar.setVisibility(View.GONE);
			showShortToast(getString(R.string.not_network));
		}
	}

	/**
	 * FormPostRequest is assigned to a StringRequest variable, so it is a subclass that shares the
	 * same listeners and response handling.
	 */
	private void change(String url) {
		StringRequest stringRequest = new FormPostRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!StringUtils.isEmpty(response)) {
							try {
								getRegistResult(response);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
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
		VolleyTool.getInstance(context).getmRequestQueue()
				.add(stringRequest);
	}

	/**
	 * Hides the spinner first so it stops on both outcomes, then closes only on code "0".
	 */
	public void getRegistResult(String response) throws JSONException {
		mProgressBar.setVisibility(View.GONE);
		UserBean userBean = JsonUtil.jsonToUserBean(response);
		if ("0".equals(userBean.getCode())) {
			showShortToast(getString(R.string.improve_success2));
			finish();
		} else {
			showShortToast(userBean.getMessage());
		}
	}
	@Override
	public void doBack(View view) {
		finish();
	}

	private void findId() {
		confirm = (Button) findViewById(R.id.btn_submit_change);
		cancel = (Button) findViewById(R.id.btn_cancel_change);
		old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
		tv_title = (TextView) findViewById(R.id.title);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
	}
	/**
	 * Each character in the range counts as two, for example "密码1" gives 3 + 2 = 5.
	 */
	public int getStrLength(String str) {
		String regEx = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		int count = 0;
		while (m.find()) {
			for (int i = 0; i <= m.groupCount(); i++) {
				count++;
			}
		}
		return str.length() + count;
	}
}
