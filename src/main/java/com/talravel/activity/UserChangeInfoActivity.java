/*
 * Lets the signed-in user change the bound phone number, email, or both. Each "get code" button
 * validates its field, starts a 120-second countdown on that button and asks the server for a
 * code, which is stored in code_return or email_return. Saving re-reads the fields, checks each
 * filled one against its format and stored code, and only then sends the change request. Both
 * requests go through the shared Volley queue, share one progress bar, and treat a parsed code of
 * "0" as success. The two countdowns share one Handler, fed from Timer threads with messages 5/6
 * (phone) and 15/16 (email).
 */
package com.talravel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talravel.R;
import com.talravel.app.App;
import com.talravel.bean.UserBean;
import com.talravel.bean.UserVerifyCodeBean;
import com.talravel.http.Url;
import com.talravel.http.VolleyTool;
import com.talravel.http.json.JsonUtil;
import com.talravel.utils.StringUtils;
import com.talravel.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class UserChangeInfoActivity extends BaseActivity {

	private TextView tv_title;
	private ProgressBar mProgressBar;
	private EditText et_verification_code, et_verification_email, et_regist_phone,et_email;
	private Button bt_act_regist_get_check_num, bt_act_regist_get_check_email;
	private TextView tv_username;
	private Button btn_regist;
	private Timer timer;
	private TimerTask task1;
	/**
	 * Start as empty strings and are overwritten from the input fields on each get-code click and
	 * again in send(), so changeinfo() uses the values read by the latest send().
	 */
	private String phone = "",email="";
	/**
	 * code_return stays null until a successful type "1" reply, so send() rejects any phone code
	 * entered before a code was requested.
	 */
	private String code_return,varifycode,varifyemail;
	private Timer timer2;
	private TimerTask task2;
	/**
	 * Email counterpart of code_return; it is set only by a successful type "2" reply.
	 */
	private String email_return;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_change_info);
		App.getApp().addActivity(this);
		// findId() must run before initView(), which uses the views it looks up.
		findId();
		initView();
	}

	private void initView() {
		mProgressBar.setVisibility(View.GONE);
		tv_title.setText("修改资料");
		String username=App.getUname();
		tv_username.setText(username);
		
		// 保存修改资料
		btn_regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});

		// 获取手机验证码
		bt_act_regist_get_check_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order (empty, not numeric, not 11 characters), and only the first
				// failure is shown.
				phone = et_regist_phone.getText().toString().trim();
				if (Utils.isEmpty(phone)) {
					Toast.makeText(context, R.string.penname_empty, Toast.LENGTH_LONG).show();
				} else if (!Utils.validateNumber(phone)) {
					Toast.makeText(context, R.string.penname_error, Toast.LENGTH_LONG).show();
				} else if (phone.length() != 11) {
					Toast.makeText(context, R.string.phone_length_error, Toast.LENGTH_LONG).show();
				} else {
					// A new Timer is made per request. The zero delay makes the first tick run at
					// once, so the button switches to countdown text and becomes unclickable
					// almost immediately.
					timer = new Timer(true);
					task1 = new MyTimerTask();
					timer.schedule(task1, 0, 1000); // 每1秒执行一次MyTimerTask任务
					getVerify("1", phone, "");
				}
			}
		});
		
		// 获取邮箱验证码
		bt_act_regist_get_check_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				email = et_email.getText().toString().trim();
				String regex = "^[\\w.+-]+@([\\w-]+\\.)+(com|cn)$"; // 创建正则表达式
				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher(email);
				if (Utils.isEmpty(email)) {
					Toast.makeText(context, R.string.email_empty, Toast.LENGTH_LONG).show();
				} else if (!matcher.find()) {
					Toast.makeText(context, R.string.email_error, Toast.LENGTH_LONG).show();
				} else {
					timer2 = new Timer(true);
					task2 = new MyTimerTask2();
					timer2.schedule(task2, 0, 1000); // 每1秒执行一次MyTimerTask2任务
					getVerify("2","" ,email);
				}
			}
		});
	}
	

	/**
	 * Type "1" carries only the mobile number and type "2" only the email. The spinner is shown
	 * before the request, and without a network nothing is sent.
	 */
	private void getVerify(String type, String mobile,String email) {
		if (hasNetWork()) {
			mProgressBar.setVisibility(View.VISIBLE);
			verify(Url.getCheckMsgUrl(type,mobile,email),type);
		} else {
			mProgressBar.setVisibility(View.GONE);
			showShortToast(getString(R.string.not_network));
		}
	}
	/**
	 * Volley delivers both callbacks on the main thread, so views are updated directly. An empty
	 * body shows a server error, while a Volley error only hides the spinner without a message.
	 */
	private void verify(String url,final String type) {
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!StringUtils.isEmpty(response)) {
							try {
								getVerifyResult(response,type);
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
	 * Hides the spinner first, so it also stops when the code is non-zero. On code "0" the
	 * returned number is kept for the comparison in send(); otherwise the server's message is
	 * shown.
	 */
	protected void getVerifyResult(String response, String type) throws JSONException {
		mProgressBar.setVisibility(View.GONE);
		UserVerifyCodeBean verifyCodeBean = JsonUtil.jsonToUserVerifyCodeBean(response);
		if ("0".equals(verifyCodeBean.getCode())) {
			if ("1".equals(type)) {
				code_return = verifyCodeBean.getNumber();
				showShortToast("验证码已发至您的手机，请查收");
			} else {
				email_return = verifyCodeBean.getNumber();
				showShortToast("验证码已发至您的邮箱，请查收");
			}
		} else {
			showShortToast(verifyCodeBean.getMessage());
		}
	}

	/**
	 * 修改资料
	 */
	protected void send() {
		phone = et_regist_phone.getText().toString().trim();
		email=et_email.getText().toString().trim();
		varifycode = et_verification_code.getText().toString().trim();
		varifyemail=et_verification_email.getText().toString().trim();
		
		// The matcher is built before branching, and find() is called at most once on any path, so
		// its state never carries over.
		String regex = "^[\\w.+-]+@([\\w-]+\\.)+(com|cn)$"; // 创建正则表达式
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(email);
	
		// With both fields empty the screen just closes and nothing is sent.
		if(Utils.isEmpty(phone)&&Utils.isEmpty(email)){//两项都为空的情况
			finish();
		}else if(!Utils.isEmpty(phone)&&Utils.isEmpty(email)){//填手机号码的情况
			if (!Utils.validateNumber(phone)) {
				Toast.makeText(context, R.string.penname_error, Toast.LENGTH_LONG).show();
			} else if (phone.length() != 11) {
				Toast.makeText(context, R.string.phone_length_error, Toast.LENGTH_LONG).show();
			} else if (Utils.isEmpty(varifycode)) {
				Toast.makeText(context, R.string.varify_error1, Toast.LENGTH_LONG).show();
			} else if (!varifycode.equals(code_return)) {
				Toast.makeText(context, R.string.varify_error11, Toast.LENGTH_LONG).show();
				// A wrong code is cleared so the user types it again.
				et_verification_code.setText("");
			} else {
				changeinfo();
			}
		}else if(!Utils.isEmpty(email)&&Utils.isEmpty(phone)){//填邮箱的情况
			if (!matcher.find()) {
				Toast.makeText(context, R.string.email_error, Toast.LENGTH_LONG).show();
			} else if (Utils.isEmpty(varifyemail)) {
				Toast.makeText(context, R.string.varify_error2, Toast.LENGTH_LONG).show();
			} else if (!varifyemail.equals(email_return)) {
				Toast.makeText(context, R.string.varify_error22, Toast.LENGTH_LONG).show();
				et_verification_email.setText("");
			} else {
				changeinfo();
			}
		}else{
			// With both fields filled, all phone checks run first, and any failure there stops
			// before the email is checked.
			if (!Utils.validateNumber(phone)) {
				Toast.makeText(context, R.string.penname_error, Toast.LENGTH_LONG).show();
			} else if (phone.length() != 11) {
				Toast.makeText(context, R.string.phone_length_error, Toast.LENGTH_LONG).show();
			} else if (Utils.isEmpty(varifycode)) {
				Toast.makeText(context, R.string.varify_error1, Toast.LENGTH_LONG).show();
			} else if (!varifycode.equals(code_return)) {
				Toast.makeText(context, R.string.varify_error11, Toast.LENGTH_LONG).show();
				et_verification_code.setText("");
			} else if (!matcher.find()) {
				Toast.makeText(context, R.string.email_error, Toast.LENGTH_LONG).show();
			} else if (Utils.isEmpty(varifyemail)) {
				Toast.makeText(context, R.string.varify_error2, Toast.LENGTH_LONG).show();
			} else if (!varifyemail.equals(email_return)) {
				Toast.makeText(context, R.string.varify_error22, Toast.LENGTH_LONG).show();
				et_verification_email.setText("");
			} else {
				changeinfo();
			}
		}
	}
	/**
	 * Reads phone, email and varifycode from the fields set by the last send(), so it must only be
	 * called from send().
	 */
	private void changeinfo() {
		if (hasNetWork()) {
			mProgressBar.setVisibility(View.VISIBLE);
			String uid=App.getUid();
			// Passes mode "2" with empty strings in the two positions the password screen uses for
			// old and new password.
			change(Url.getChangeUserInfoUrl(phone,"2",uid,"","",email,varifycode));
		} else {
			mProgressBar.setVisibility(View.GONE);
			showShortToast(getString(R.string.not_network));
		}
	}

	private void change(String url) {
		StringRequest stringRequest = new StringRequest(url,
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
	 * Code "0" shows success and closes the screen; any other code leaves it open and shows the
	 * server's message.
	 */
	public void getRegistResult(String response) throws JSONException {
		mProgressBar.setVisibility(View.GONE);
		UserBean userBean = JsonUtil.jsonToUserBean(response);
		if ("0".equals(userBean.getCode())) {
			showShortToast(getString(R.string.improve_success1));
			finish();
		} else {
			showShortToast(userBean.getMessage());
		}
	}
	@Override
	public void doBack(View view) {
		finish();
	}

	/**
	 * 找到相应的id
	 */
	private void findId() {
		btn_regist = (Button) findViewById(R.id.btn_regist);
		tv_title = (TextView) findViewById(R.id.title);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		et_verification_code = (EditText) findViewById(R.id.et_act_regist_check_num);
		et_verification_email = (EditText) findViewById(R.id.et_act_regist_check_email);
		et_regist_phone = (EditText) findViewById(R.id.et_act_regist_phone);
		et_email=(EditText) findViewById(R.id.et_act_regist_email);
		bt_act_regist_get_check_num = (Button) findViewById(R.id.bt_act_regist_get_check_num);
		bt_act_regist_get_check_email = (Button) findViewById(R.id.bt_act_regist_get_check_email);
		tv_username=(TextView) findViewById(R.id.tv_username);
	}
	/**
	 * This pattern has no groups, so groupCount() is 0 and the inner loop adds 1 per match. Each
	 * character in the range therefore counts twice: "ab中文" gives 4 + 2 = 6.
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
	/**
	 * Written by the Timer thread and read on the main thread when the handler builds the button
	 * text.
	 */
	private int count_down = 120;
	private int count_down2 = 120;
	/**
	 * Created during construction on the main thread, so handleMessage runs there and can touch
	 * views sent from Timer threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				bt_act_regist_get_check_num.setText(count_down + "秒后重试");
				bt_act_regist_get_check_num.setClickable(false);// 不可点击
				break;
			case 6:
				// Reset to 120 before cancelling so the next click starts a full countdown.
				count_down = 120;
				if (task1 != null) {
					task1.cancel();
				}
				if (timer != null) {
					timer.cancel();
				}
				bt_act_regist_get_check_num.setText("获取验证码");
				bt_act_regist_get_check_num.setClickable(true);// 可以点击
				break;
			case 15:
				bt_act_regist_get_check_email.setText(count_down2 + "秒后重试");
				bt_act_regist_get_check_email.setClickable(false);// 不可点击
				break;
			case 16:
				count_down2 = 120;
				if (task2 != null) {
					task2.cancel();
				}
				if (timer2 != null) {
					timer2.cancel();
				}
				bt_act_regist_get_check_email.setText("获取验证码");
				bt_act_regist_get_check_email.setClickable(true);// 可以点击
				break;
			}

		}
	};

	/**
	 * Runs once per second. It decrements count_down and sends 5 while the count is positive, then
	 * sends 6 once it reaches 0. For example, the first tick shows "119秒后重试", and after 120
	 * decrements the next tick restores the button.
	 */
	public class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			if (count_down > 0) {
				count_down--;
				Message tmsg = new Message();// 通知handler更新倒计时
				tmsg.what = 5;
				handler.sendMessage(tmsg);
			} else {
				Message tmsg = new Message();
				tmsg.what = 6;
				handler.sendMessage(tmsg);
			}
		}
	}
	
	/**
	 * Same countdown as MyTimerTask, but on count_down2 with messages 15 and 16 for the email
	 * button.
	 */
	public class MyTimerTask2 extends TimerTask {
		@Override
		public void run() {
			if (count_down2 > 0) {
				count_down2--;
				Message tmsg = new Message();// 通知handler更新倒计时
				tmsg.what = 15;
				handler.sendMessage(tmsg);
			} else {
				Message tmsg = new Message();
				tmsg.what = 16;
				handler.sendMessage(tmsg);
			}
		}
	}
	
}
