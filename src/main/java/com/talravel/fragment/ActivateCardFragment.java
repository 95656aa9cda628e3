/*
 * Shows a card-activation form with a card number and a password, and posts both to the server
 * through Volley. A click runs activate, then submit(), then submit(url), then getResult; activate
 * stores card and password in fields that submit() reads when it builds the URL. The progress bar
 * shows while the request runs and is hidden on each reply path. A response code of "0" shows a
 * success toast and opens UserInfoActivity with the parsed bean; any other code shows the server's
 * message.
 */
package com.talravel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.talravel.activity.UserInfoActivity;
import com.talravel.bean.ActivateBean;
import com.talravel.http.FormPostRequest;
import com.talravel.http.Url;
import com.talravel.http.VolleyTool;
import com.talravel.http.json.JsonUtil;
import com.talravel.utils.StringUtils;
import com.talravel.utils.Utils;

import org.json.JSONException;

public class ActivateCardFragment extends BaseFragment {
	private View view;
	/**
	 * progressbar
	 */
	private ProgressBar mProgressBar;
	/**
	 * password
	 */
	private EditText et_password;
	/**
	 * 需要传递的字符
	 */
	private String card, password;
	/**
	 * 提交
	 */
	private Button btn_activate;

	private EditText et_card;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_activate_card, container, false);
		// findId must run before initView, because initView uses mProgressBar and btn_activate; in
		// the other order both would still be null and throw NullPointerException.
		findId();
		initView();
		return view;
	}

	/*
	 * 初始化
	 */
	private void initView() {
		// INVISIBLE keeps the bar's layout space while hidden, unlike the GONE used on later
		// paths.
		mProgressBar.setVisibility(View.INVISIBLE);
		btn_activate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activate();
			}
		});
	}

	/**
	 * 判空 卡号、密码
	 */
	protected void activate() {
		// Trimming makes input of only spaces count as empty, so "  " becomes "" and raises the
		// card_empty toast; card is checked before password, so only the first missing field is
		// reported.
		card = et_card.getText().toString().trim();
		password = et_password.getText().toString().trim();
		if (Utils.isEmpty(card)) {
			Toast.makeText(getActivity(), R.string.card_empty,
					Toast.LENGTH_LONG).show();
		} else if (Utils.isEmpty(password)) {
			Toast.makeText(getActivity(), R.string.password_empty,
					Toast.LENGTH_LONG).show();
		} else {
			submit();
		}
	}

	/**
	 * 判断网络
	 */
	private void submit() {
		if (getMyActivity().hasNetWork()) {
			mProgressBar.setVisibility(View.VISIBLE);
			// The card and password fields stored by activate go into the URL; the first two
			// arguments are always "" and "1".
			String url = Url.getActivateUrl("", "1", card, password);
			submit(url);
		} else {
			mProgressBar.setVisibility(View.GONE);
			getMyActivity().showShortToast(getString(R.string.not_network));
		}
	}

	/**
	 * 开启服务
	 * 
	 * @param url
	 */
	private void submit(String url) {
		StringRequest stringRequest = new FormPostRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// An empty body counts as a server error; a JSONException is only printed,
						// and by then getResult has already hidden the progress bar.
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
						// A Volley error hides the bar but shows no message.
						mProgressBar.setVisibility(View.GONE);
					}
				});
		VolleyTool.getInstance(getActivity()).getmRequestQueue()
				.add(stringRequest);
	}

	/**
	 * 结果处理
	 * 
	 * @param response
	 * @throws JSONException
	 */
	protected void getResult(String response) throws JSONException {
		mProgressBar.setVisibility(View.GONE);
		ActivateBean activateBean = JsonUtil.jsonToActivateBean(response);
		// Calling equals on the literal keeps a null code from throwing; a null code goes to the
		// else branch and shows the message.
		if ("0".equals(activateBean.getCode())) {// 成功
			getMyActivity().showShortToast(getString(R.string.activate_success));
			enterUserInfoActivity(activateBean);
		} else {
			getMyActivity().showShortToast(
					activateBean.getMessage());
		}
	}

	/**
	 * 找id
	 */
	private void findId() {
		mProgressBar = (ProgressBar) view
				.findViewById(R.id.progressBar);
		et_card = (EditText) view
				.findViewById(R.id.et_frag_activate_card);
		et_password = (EditText) view
				.findViewById(R.id.et_act_activate_password);
		btn_activate = (Button) view
				.findViewById(R.id.btn_frag_activate);
	}
	
	private void enterUserInfoActivity(ActivateBean activateBean) {
		Bundle bundle = new Bundle();
		// The receiving activity can find the bean only under this exact key, "activatebean".
		bundle.putSerializable("activatebean", activateBean);
		((BaseActivity) getActivity()).openActivity(UserInfoActivity.class, bundle,
				0, true);
	}

}
