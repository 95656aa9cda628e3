/*
 * Reads a card number and password, requires both to be non-empty, and sends them with the stored
 * uid as a FormPostRequest. When the reply's code is "0", the App session is cleared and
 * LoginActivity opens; any other code shows the server's message.
 */
package com.talravel.activity;

import android.os.Bundle;
import android.util.Log;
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
import com.talravel.bean.RenewBean;
import com.talravel.http.FormPostRequest;
import com.talravel.http.Url;
import com.talravel.http.VolleyTool;
import com.talravel.http.json.JsonUtil;
import com.talravel.utils.StringUtils;

import org.json.JSONException;

/**类描述：续费
 * 
 */
public class RenewActivity extends BaseActivity implements
		View.OnClickListener {
	
	private TextView title;
	private EditText et_password,et_card;//密码，卡号
	private TextView tv_forget_pwd;//忘记密码
	private Button btn_renew;//续费
	private ProgressBar mProgressBar;
	private String tag = "Tag_Renew";
	/**
	 * Overwritten on each renew() call with the trimmed field text.
	 */
	private String card,pwd;
	
	/**
	 * The last parsed reply, kept after getLoginResult returns.
	 */
	RenewBean renewBean;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_renew);
		App.getApp().addActivity(this);
		findId();
		initView();
	}

	/**初始化View*/
	private void initView() {
		
		title.setText("卡合并");
		
		// 设置监听
		btn_renew.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
		// The progress bar starts hidden and is shown only while a request is in flight.
		mProgressBar.setVisibility(View.GONE);
	}
	/**查找View*/
	private void findId() {
		title = (TextView) findViewById(R.id.title);
		et_password = (EditText) findViewById(R.id.et_act_renew_password);
		et_card = (EditText) findViewById(R.id.et_act_renew_card);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_act_renew_forget_pwd);
		btn_renew = (Button) findViewById(R.id.btn_act_renew_renew);
		mProgressBar=(ProgressBar)findViewById(R.id.progressBar);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_act_renew_renew:
			renew();
			break;
		default:
			break;
		}
	}
	
	/**返回
	 * @param view*/
	public void doBack(View view) {
		finish();
		// finish is called first, then the base class's back handling.
		super.doBack(view);
	}
	/**续费*/
	private void renew() {
		// Both values are trimmed. The card is checked first, so when both are empty only the card
		// toast appears.
		card = et_card.getText().toString().trim();
		pwd = et_password.getText().toString().trim();

		if (StringUtils.isEmpty(card)) {
			showShortToast(getString(R.string.login_card_empty));
			return;
		}
		if (StringUtils.isEmpty(pwd)) {
			showShortToast(getString(R.string.login_pwd_empty));
			return;
		}
		if (hasNetWork()) {
			mProgressBar.setVisibility(View.VISIBLE);
			// The uid is read at submit time, not when the screen opens.
			String uid = App.getUid();
			String renewUrl = Url.getRenewUrl(uid,card,pwd);
			renew(renewUrl);
		} else {
			mProgressBar.setVisibility(View.GONE);
			showShortToast(getString(R.string.not_network));
		}
	}
	/** @param url */
	private void renew(String url) {		
		// The listeners mirror the ones in the news screen: an empty body shows server_error, and
		// a JSONException is only printed after getLoginResult has hidden the progress bar.
		StringRequest stringRequest = new FormPostRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(!StringUtils.isEmpty(response)){
					try {
						getLoginResult(response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					showShortToast(getString(R.string.server_error));
					mProgressBar.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Fail::"+tag, error.toString());
				mProgressBar.setVisibility(View.GONE);
			}
		});
		
		VolleyTool.getInstance(context).getmRequestQueue().add(stringRequest);
	}

	
	/**获取续费请求结果 
	 * @throws JSONException */
	public void getLoginResult(String response) throws JSONException{
		mProgressBar.setVisibility(View.GONE);
		renewBean = JsonUtil.jsonToRenewBean(response);
		// Code "0" is success: the app state is cleared before LoginActivity opens, so the user
		// has to sign in again.
		if("0".equals(renewBean.getCode())){
			App.clear();
			showCustomToast("续费成功，请重新登录");
			openActivity(LoginActivity.class,null,0,true);
		}else{
			showShortToast(renewBean.getMessage());
		}
	}
	
}
