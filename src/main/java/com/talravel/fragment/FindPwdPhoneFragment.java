/*
 * Lets a user start password recovery by phone: it checks an 11-digit number, asks the server to
 * send an SMS code, and keeps the code the server returns. On submit it compares the typed code
 * with that stored code, then sends a find-password request and opens the info screen with the
 * parsed result. Requesting a code also starts a one-second timer task that counts down from 120
 * on a background thread. Each tick posts a message to a handler, which updates the request button
 * and unlocks it when the count runs out. Both network calls go through the shared Volley queue,
 * and each result method hides the progress bar before acting on the server's code.
 */
package com.talravel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talravel.R;
import com.talravel.activity.BaseActivity;
import com.talravel.activity.FindPwdInfoActivity;
import com.talravel.bean.FindPwdBean;
import com.talravel.bean.UserVerifyCodeBean;
import com.talravel.http.Url;
import com.talravel.http.VolleyTool;
import com.talravel.http.json.JsonUtil;
import com.talravel.utils.StringUtils;
import com.talravel.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class FindPwdPhoneFragment extends BaseFragment {

	private Button bt_act_regist_get_check_num;
	private Button btn_regist;
	private EditText et_regist_phone;
	private EditText et_verification_code;// 验证码输入框
	private ProgressBar mProgressBar;// 进度条

	private View view;

	/**
	 * Last trimmed phone input. Both button clicks refresh it, and submit() reads it when building
	 * the find-password URL.
	 */
	private String phone = "";
	/**
	 * Set only when a code response carries code "0". Until then it stays null, so activate()
	 * rejects any typed code because a non-empty string never equals null.
	 */
	private String code_return;
	private String varifycode;

	/**
	 * Seconds left before another code can be requested. The timer thread decrements it and the
	 * handler reads it; only case 6 resets it to 120.
	 */
	private int count_down = 120;
	/**
	 * A new timer and task are created for each code request, and the handler's case 6 cancels
	 * both.
	 */
	private Timer timer;
	private TimerTask task1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// findId() must run before initView(), because initView() uses the views that findId()
		// looks up.
		view = inflater.inflate(R.layout.frag_findpwd_phone, container, false);
		findId();
		initView();
		return view;
	}

	/**
	 * 初始化
	 */
	private void initView() {
		mProgressBar.setVisibility(View.INVISIBLE);
		// 激活
		btn_regist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activate();
			}
		});

		// 获取验证码
		bt_act_regist_get_check_num.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: empty, then validateNumber, then length 11. The first check
				// that fails shows its toast, and no timer or request starts.
				phone = et_regist_phone.getText().toString().trim();
				if (Utils.isEmpty(phone)) {
					Toast.makeText(getActivity(), R.string.penname_empty, Toast.LENGTH_LONG)
							.show();
				} else if (!Utils.validateNumber(phone)) {
					Toast.makeText(getActivity(), R.string.penname_error, Toast.LENGTH_LONG)
							.show();
				} else if (phone.length() != 11) {
					Toast.makeText(getActivity(), R.string.phone_length_error,
							Toast.LENGTH_LONG).show();
				} else {
					// A daemon timer with delay 0 and period 1000 ticks at once, so the label
					// shows 119 immediately. The tick at 119 s shows 0, and the tick at 120 s
					// sends message 6 to unlock the button.
					timer = new Timer(true);
					task1 = new MyTimerTask();
					timer.schedule(task1, 0, 1000);
					// Type "1" with an empty email; submit() later sends the same type "1" with
					// the phone.
					getVerify("1", phone, "");
				}
			}
		});

	}

	/**
	 * 获取短信验证码
	 */
	private void getVerify(String type, String mobile, String email) {
		if (getMyActivity().hasNetWork()) {
			mProgressBar.setVisibility(View.VISIBLE);
			String url = Url.getCheckMsgUrl(type, mobile, email);
			verify(url, type);
		} else {
			// The timer already started in the click handler, so without network the button stays
			// locked for the full countdown.
			mProgressBar.setVisibility(View.GONE);
			getMyActivity().showShortToast(getString(R.string.not_network));
		}
	}

	/**
	 * 短信验证
	 * 
	 * @param url
	 */
	private void verify(String url, final String type) {
		// Volley delivers these callbacks on the main thread, so they can touch views. An empty
		// body shows a server error, and a network error only hides the progress bar.
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!StringUtils.isEmpty(response)) {
							try {
								getVerifyResult(response, type);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							getMyActivity().showShortToast(
									getString(R.string.server_error));
							mProgressBar.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressBar.setVisibility(View.GONE);
					}
				});
		VolleyTool.getInstance(getActivity()).getmRequestQueue()
				.add(stringRequest);
	}

	/**
	 * Hides the progress bar first, so a JSONException thrown while parsing still leaves it
	 * hidden. Code "0" stores the returned number; any other code shows the server's message.
	 */
	protected void getVerifyResult(String response, String type)
			throws JSONException {
		mProgressBar.setVisibility(View.GONE);
		UserVerifyCodeBean verifyCodeBean = JsonUtil
				.jsonToUserVerifyCodeBean(response);
		String code = verifyCodeBean.getCode();
		if ("0".equals(code)) {
			code_return = verifyCodeBean.getNumber();
			getMyActivity().showShortToast("验证码已发至您的手机，请查收");
		} else {
			getMyActivity().showShortToast(verifyCodeBean.getMessage());
		}
	}

	/**
	 * 重置密码激活操作
	 */
	protected void activate() {
		// Re-reads both fields and repeats the phone checks from the code request. It then
		// requires a non-empty code equal to the stored one; a mismatch clears the code field.
		phone = et_regist_phone.getText().toString().trim();
		varifycode = et_verification_code.getText().toString().trim();

		if (Utils.isEmpty(phone)) {
			Toast.makeText(getActivity(), R.string.penname_empty, Toast.LENGTH_LONG).show();
		} else if (!Utils.validateNumber(phone)) {
			Toast.makeText(getActivity(), R.string.penname_error, Toast.LENGTH_LONG).show();
		} else if (phone.length() != 11) {
			Toast.makeText(getActivity(), R.string.phone_length_error, Toast.LENGTH_LONG)
					.show();
		} else if (Utils.isEmpty(varifycode)) {
			Toast.makeText(getActivity(), R.string.varify_error1, Toast.LENGTH_LONG).show();
		} else if (!varifycode.equals(code_return)) {
			Toast.makeText(getActivity(), R.string.varify_error11, Toast.LENGTH_LONG).show();
			et_verification_code.setText("");
		} else {
			submit();
		}
	}

	/**
	 * 提交并加载数据
	 */
	private void submit() {
		if (getMyActivity().hasNetWork()) {
			mProgressBar.setVisibility(View.VISIBLE);
			// Sends type "1", the phone, three empty strings and the typed code.
			String url = Url.getFindPwdUrl("1", phone, "", "", "", varifycode);
			submit(url);
		} else {
			mProgressBar.setVisibility(View.GONE);
			getMyActivity().showShortToast(getString(R.string.not_network));
		}
	}

	/**
	 * Same response handling as verify(): an empty body shows a server error, a JSON error is only
	 * printed, and a network error hides the progress bar.
	 */
	private void submit(String url) {
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!StringUtils.isEmpty(response)) {
							try {
								getResult(response);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							getMyActivity().showShortToast(
									getString(R.string.server_error));
							mProgressBar.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressBar.setVisibility(View.GONE);
					}
				});
		VolleyTool.getInstance(getActivity()).getmRequestQueue()
				.add(stringRequest);
	}

	protected void getResult(String response) throws JSONException {
		mProgressBar.setVisibility(View.GONE);
		FindPwdBean findPwdBean = JsonUtil.jsonToFindPwdBean(response);
		String code = findPwdBean.getCode();
		// Only code "0" moves on, passing the whole parsed bean to the next screen.
		if ("0".equals(code)) {
			enterUserPwdInfoActivity(findPwdBean);
		} else {
			getMyActivity().showShortToast(findPwdBean.getMessage());
		}
	}

	/**
	 * 初始化ID
	 */
	private void findId() {
		btn_regist = (Button) view.findViewById(R.id.btn_frag_findpwdphone);
		bt_act_regist_get_check_num = (Button) view
				.findViewById(R.id.bt_act_regist_get_check_num);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		et_verification_code = (EditText) view
				.findViewById(R.id.et_act_regist_check_num);
		et_regist_phone = (EditText) view.findViewById(R.id.et_act_regist_phone);
	}

	// TimerTask 是个抽象类,所以我们新建一个类继承它,效果相当于内部类
	public class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer's thread, so it never touches views itself. It signals the handler
			// with what 5 while counting down and with what 6 once the count reaches zero.
			if (count_down <= 0) {
				// 倒计时结束，恢复获取验证码按钮
				Message tmsg = new Message();
				tmsg.what = 6;
				handler.sendMessage(tmsg);
			} else {
				count_down--;
				Message tmsg = new Message();
				tmsg.what = 5;
				handler.sendMessage(tmsg);
			}
		}
	}

	/**
	 * Created without a Looper argument, so it runs messages on the looper of the thread that
	 * builds this fragment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5: {// 设置发送验证码的按钮显示
				// Shows text such as "119秒后重试" and stops the button from taking clicks.
				bt_act_regist_get_check_num.setText(count_down + "秒后重试");
				bt_act_regist_get_check_num.setClickable(false);
				break;
			}
			case 6: {
				// Resets the count for the next request and stops the timer. It then restores the
				// button label and lets it take clicks again.
				count_down = 120;
				if (task1 != null)
					task1.cancel();
				if (timer != null)
					timer.cancel();
				bt_act_regist_get_check_num.setText("获取验证码");
				bt_act_regist_get_check_num.setClickable(true);
				break;
			}
			}
		}
	};

	private void enterUserPwdInfoActivity(FindPwdBean findPwdBean) {
		Bundle b = new Bundle();
		// The next activity reads the bean under the key "findPwdBean".
		b.putSerializable("findPwdBean", findPwdBean);
		((BaseActivity) getActivity()).openActivity(FindPwdInfoActivity.class,
				b, 0, true);
	}

}
