/*
 * Screen for publishing a clue: the user types a title and content, submitClue checks both and the
 * network, and commit sends them as query parameters of a Volley request built by
 * Url.getClueToPublishUrl. The reply is parsed into a CommentResultBean; code "0" shows a success
 * toast and closes the screen, and any other code shows the server's message. The progress bar is
 * shown while the request is out and hidden on each reply or error path.
 */
package com.talravel.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talravel.R;
import com.talravel.app.App;
import com.talravel.bean.CommentResultBean;
import com.talravel.http.Url;
import com.talravel.http.VolleyTool;
import com.talravel.http.json.JsonUtil;
import com.talravel.utils.StringUtils;

import org.json.JSONException;

/**
 * 发布线索的页面
 * 
 */
public class ClueToPublishActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * Read once in initView, so it holds the id that was stored when the screen opened.
	 */
	private String uid;
	private EditText et_title, et_content;
	private Button bt_submit;
	private RelativeLayout rl;
	private TextView title_titlebar;
	private ProgressBar mProgressBar;
	/**
	 * Used as the log tag and also set as the Volley request tag, so queued requests from this
	 * screen can be matched by it.
	 */
	private String tag = "Tag_Clue_Topublish";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_clue_topublish);
		App.getApp().addActivity(this);
		// findId must run before initView, which sets text and listeners on the views that findId
		// looks up.
		findId();
		initView();
	}

	private void initView() {
		title_titlebar.setText("发布线索");
		uid = App.getUid();
		bt_submit.setOnClickListener(this);
		rl.setOnClickListener(this);
		mProgressBar.setVisibility(View.GONE);
	}

	private void findId() {
		title_titlebar = (TextView) findViewById(R.id.title);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		et_title = (EditText) findViewById(R.id.et_clue_topublish_title);
		et_content = (EditText) findViewById(R.id.et_clue_topublish_content);
		bt_submit = (Button) findViewById(R.id.btn_clue_topublish_submit);
		rl = (RelativeLayout) findViewById(R.id.rl_act_clue_topublish);
	}

	@Override
	public void doBack(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the background hides the soft keyboard for the tapped view's window.
		case R.id.rl_act_clue_topublish:
			InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
			et_content.setCursorVisible(true);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.btn_clue_topublish_submit:
			submitClue();
			break;

		default:
			break;
		}
	}

	private void submitClue() {
		// Both fields are trimmed first, so input of only spaces counts as empty; the title is
		// checked before the content, so only one toast shows.
		String title = et_title.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		if (StringUtils.isEmpty(title)) {
			showShortToast(getString(R.string.title_empty));
		} else if (StringUtils.isEmpty(content)) {
			showShortToast(getString(R.string.content_empty));
		} else {
			if (hasNetWork()) {
				mProgressBar.setVisibility(View.VISIBLE);
				commit(Url.getClueToPublishUrl(uid, title, content));
			} else {
				mProgressBar.setVisibility(View.GONE);
				showShortToast(getString(R.string.not_network));
			}
		}
	}

	private void commit(String url) {
		// This three-argument constructor sends a GET, and Volley calls both listeners on the main
		// thread, so the views can be changed directly.
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("Success::" + tag, response);
						if (!StringUtils.isEmpty(response)) {
							try {
								getPublishResult(response);
							} catch (JSONException e) {
								e.printStackTrace();
								showShortToast(getString(R.string.server_error));
							}
						} else {
							showShortToast(getString(R.string.server_error));
							mProgressBar.setVisibility(View.GONE);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("Fail::" + tag, error.toString());
						showShortToast(getString(R.string.server_error));
						mProgressBar.setVisibility(View.GONE);
					}
				});

		stringRequest.setTag(tag);
		VolleyTool.getInstance(context).getmRequestQueue().add(stringRequest);
	}

	public void getPublishResult(String response) throws JSONException {
		// Hidden first, so every outcome below, a parse exception included, leaves the bar hidden.
		mProgressBar.setVisibility(View.GONE);
		CommentResultBean resultBean = JsonUtil
				.jsonToCommentResultBean(response);

		if ("0".equals(resultBean.getCode())) {
			showShortToast(getString(R.string.clue_topublish_submit_success));
			finish();
		} else {
			showShortToast(resultBean.getMessage());
		}

	}
}
