/*
 * Lets the user write a text entry about a clue and send it to the server. The clue arrives as a
 * ClueBean in the launching Intent. onCreate binds views in findId before initView fills them,
 * since initView uses the fields findId sets. On submit, the text is trimmed and checked for
 * content and network, then sent as a Volley GET whose reply becomes a CommentResultBean. A code
 * of "0" closes the screen; any other code shows the server's message. The progress bar is hidden
 * again on every response and error path.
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
import com.talravel.bean.ClueBean;
import com.talravel.bean.CommentResultBean;
import com.talravel.http.Url;
import com.talravel.http.VolleyTool;
import com.talravel.http.json.JsonUtil;
import com.talravel.utils.StringUtils;

import org.json.JSONException;

/**
 * 提交线索的页面
 * 
 */
public class ClueToSupplyActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private String uid;
	private EditText et_content;
	private Button bt_submit;
	/**
	 * Must come from the "cluebean" Intent extra: initView and submitClue dereference it without a
	 * null check.
	 */
	private ClueBean clueBean;
	private RelativeLayout rl;
	private TextView tv_clue_topublish_title,title_titlebar;
	private ProgressBar mProgressBar;
	/**
	 * Used only as the prefix of the error log line.
	 */
	private String tag = "Tag_Clue_Torepublish";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_clue_tosupply);
		App.getApp().addActivity(this);
		findId();
		initView();
	}

	private void initView() {
		title_titlebar.setText("线索提供");
		// Read once at start-up and sent as the first URL argument of every submission.
		uid = App.getUid();
		bt_submit.setOnClickListener(this);
		rl.setOnClickListener(this);
		mProgressBar.setVisibility(View.GONE);
		clueBean = (ClueBean) getIntent().getSerializableExtra("cluebean");
		tv_clue_topublish_title.setText(clueBean.getTitle());
	}

	private void findId() {
		title_titlebar = (TextView) findViewById(R.id.title);
		tv_clue_topublish_title = (TextView) findViewById(R.id.tv_clue_topublish_title);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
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
		case R.id.rl_act_clue_topublish:
			// Tapping the background layout hides the soft keyboard for the window of the tapped
			// view.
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
		String commentContent = et_content.getText().toString().trim();
		// The text is trimmed first, so input made only of spaces counts as empty and shows the
		// empty-comment toast.
		if (StringUtils.isEmpty(commentContent)) {
			showShortToast(getString(R.string.comment_empty));
		} else {
			if (hasNetWork()) {
				// The spinner is shown before the request is queued; each listener below is
				// responsible for hiding it.
				mProgressBar.setVisibility(View.VISIBLE);
				commit(Url.getCommentSubmitUrl(uid, clueBean.getId(), "3", commentContent));
			} else {
				mProgressBar.setVisibility(View.GONE);
				showShortToast(getString(R.string.not_network));
			}
		}
	}

	private void commit(String url) {
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("Success::提交评论", response);
						// An empty body is treated like a server error rather than passed to the
						// JSON parser.
						if (!StringUtils.isEmpty(response)) {
							try {
								getCommentSubmitResult(response);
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
						mProgressBar.setVisibility(View.GONE);
					}
				});

		// The request carries NewsDetailActivity's simple name as its tag, so cancelling that tag
		// on the queue also cancels this request.
		stringRequest.setTag(NewsDetailActivity.class.getSimpleName());
		VolleyTool.getInstance(context).getmRequestQueue().add(stringRequest);
	}

	/**
	 * The spinner is hidden before parsing, so it stays hidden even when parsing throws and the
	 * caller shows the server-error toast.
	 */
	public void getCommentSubmitResult(String response) throws JSONException {
		mProgressBar.setVisibility(View.GONE);
		CommentResultBean commentResultBean = JsonUtil
				.jsonToCommentResultBean(response);

		// Putting the literal first means a null code falls into the else branch instead of
		// throwing.
		if ("0".equals(commentResultBean.getCode())) {
			showShortToast(getString(R.string.comment_submit_success));
			finish();
		} else {
			showShortToast(commentResultBean.getMessage());
		}

	}
}
