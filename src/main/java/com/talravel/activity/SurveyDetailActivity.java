/*
 * Shows one survey's questions, collects one answer per question, submits them and then opens the
 * result page. The SurveyBean comes from the intent under "surveybean", and its id builds the
 * question request. The JSON response fills questionList and the answer adapter. Submitting joins
 * every question's chosen answer into a comma-separated string for the submit URL. The submit
 * handler raises the local vote counts only on success, and in either case passes surveyBean and
 * questionList on to SurveyResultActivity.
 */
package com.talravel.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talravel.R;
import com.talravel.adapter.SurveyAnswerAdapter;
import com.talravel.app.App;
import com.talravel.bean.SurveyAnswerListBean;
import com.talravel.bean.SurveyBean;
import com.talravel.bean.SurveyQuestionListBean;
import com.talravel.bean.SurveySubmitBean;
import com.talravel.http.Url;
import com.talravel.http.VolleyTool;
import com.talravel.http.json.JsonUtil;
import com.talravel.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 
 * 问卷详情页面
 */
public class SurveyDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * btn_scan_result starts disabled in initView and is enabled only after a submit response has
	 * been parsed.
	 */
	private Button				btn_submit, btn_scan_result;	// 提交按钮，查看结果按钮
	private ListView			lv;								// 问题=选项列表
	private TextView			tv_act_survey_title;			// 标题
	private ProgressBar			mProgressBar;					// 进度条

	/**
	 * Null until the question request succeeds; submit reads each bean's chosen answer from it,
	 * and it is passed on to the result page.
	 */
	private ArrayList<SurveyQuestionListBean> questionList;		// 获取问卷问题列表的集合
	private String				tag		= "Tag_Survey_Question";
	private SurveyAnswerAdapter	ansAdapter;							// 问题答题列表适配器
	private SurveyBean			surveyBean;								// 问卷数据模型

	private SurveySubmitBean	surveySubmitBean;						// 提交问卷结果的数据模型
	private String				ansString;								// 遍历列表获取答案
	private String				tag_survey_submit	= "Tag_Survey_Submit";
	private String				number;									// 问卷编号

	private String				uid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_survey_detail);
		App.getApp().addActivity(this);
		// findId must run before initView, which attaches listeners to the views it looks up and
		// writes into them.
		findId();
		initView();
	}

	/**
	 * 
	 * @describe 初始化配置
	 */
	private void initView() {
		btn_submit.setOnClickListener(this);
		btn_scan_result.setOnClickListener(this);
		btn_scan_result.setEnabled(false);
		uid = App.getUid();

		// Both the title and the question request read from this extra.
		surveyBean = (SurveyBean) getIntent().getSerializableExtra("surveybean");
		tv_act_survey_title.setText(surveyBean.getQuestion());
		loadData();
	}

	/**
	 * 
	 * @describe 加载数据
	 */
	private void loadData() {
		// With no connection no request is sent, so questionList stays null and the result button
		// does nothing.
		if (hasNetWork()) {
			mProgressBar.setVisibility(View.VISIBLE);
			getSurveyQuestionData(Url.getSurveyQuestion(surveyBean.getId()));
		} else {
			mProgressBar.setVisibility(View.GONE);
			showShortToast(getString(R.string.not_network));
		}

	}

	/**
	 * 
	 * @describe 请求问卷问题数据
	 * @param url
	 */
	private void getSurveyQuestionData(String url) {
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.i("Success::" + tag, response);
				if (!StringUtils.isEmpty(response)) {
					try {
						getSurveyQuestionResult(response);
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
				// Network errors only hide the progress bar; no message is shown.
				Log.e("Fail::" + tag, error.toString());
				mProgressBar.setVisibility(View.GONE);
			}
		});
		VolleyTool.getInstance(context).getmRequestQueue().add(stringRequest);
	}

	/**
	 * 解析问卷问题并显示列表
	 */
	protected void getSurveyQuestionResult(String response) throws JSONException {
		// Hidden before parsing, so it is gone even when parsing throws and the caller only prints
		// the exception.
		mProgressBar.setVisibility(View.GONE);
		questionList = JsonUtil.jsonToSurveyQuestions(response);
		// Each successful load replaces the adapter with one over the new list.
		ansAdapter = new SurveyAnswerAdapter(this, questionList, true);
		lv.setAdapter(ansAdapter);
	}

	/**
	 * 处理提交结果
	 */
	protected void getSurveySubmitResult(String response) throws JSONException {
		mProgressBar.setVisibility(View.GONE);
		surveySubmitBean = JsonUtil.jsonToSurveySubmitBean(response);
		// Only code "0" is success: local counts are raised, the result page opens with them, and
		// submit is disabled afterwards.
		if (surveySubmitBean.getCode() != null && "0".equals(surveySubmitBean.getCode())) {
			showShortToast(getString(R.string.survey_submit_success));
			addMyVote();
			btn_scan_result.setEnabled(true);
			enterSurveyResultActivity(surveyBean);
			btn_submit.setEnabled(false);
		} else {
			showShortToast(surveySubmitBean.getMessage());
			btn_scan_result.setEnabled(true);
			enterSurveyResultActivity(surveyBean);
		}
	}

	/**
	 * 服务器已计入本次投票：所选选项和总票数各加一，结果页才显示这一票
	 */
	private void addMyVote() {
		// Within each question, only the option whose aid equals the question's chosen answer is
		// raised, and counts are kept as strings, e.g. "12" becomes "13". The total then goes from
		// "40" to "41". This runs before enterSurveyResultActivity so the bundle carries the
		// raised numbers.
		for (SurveyQuestionListBean bean : questionList) {
			for (SurveyAnswerListBean answerBean : bean.getAnswerList()) {
				if (answerBean.getAid().equals(bean.getAnswer())) {
					answerBean.setCount(String.valueOf(Integer.parseInt(answerBean.getCount()) + 1));
				}
			}
		}
		surveyBean.setNumber(String.valueOf(Integer.parseInt(surveyBean.getNumber()) + 1));
	}

	/**
	 * 查找控件
	 */
	private void findId() {
		btn_submit = (Button) findViewById(R.id.btn_act_survey_detail_submit);
		btn_scan_result = (Button) findViewById(R.id.btn_act_survey_detail_detail);
		lv = (ListView) findViewById(R.id.lv_act_survey_detail);
		tv_act_survey_title = (TextView) findViewById(R.id.title);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mProgressBar.setVisibility(View.GONE);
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
	 * 
	 * @describe 点击事件处理
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_act_survey_detail_submit:
				submit();
				break;
			case R.id.btn_act_survey_detail_detail:
				// Opens results only once questions have loaded.
				if (questionList != null && questionList.size() != 0) {
					enterSurveyResultActivity(surveyBean);
				}

				break;
		}
	}

	/**
	 * 
	 * @describe 用户提交处理
	 */
	private void submit() {
		// Reset so answers from an earlier attempt are not repeated.
		ansString = "";
		// If questionList is null or empty the loop is skipped and an empty answer string is
		// submitted.
		if (questionList != null && questionList.size() > 0) {
			for (SurveyQuestionListBean bean : questionList) {
				// The first unanswered question stops the submit with a toast, and nothing is
				// sent.
				if (bean.getAnswer() == null || "".equals(bean.getAnswer())) {
					showShortToast("您还有未回答的问题呢！");
					return;
				}
				// Example: answers "3" and "7" yield "3,7,", with a trailing comma.
				ansString += bean.getAnswer() + ",";
			}
		}

		if (hasNetWork()) {
			mProgressBar.setVisibility(View.VISIBLE);
			submitSurveyAnswer(Url.getSurveyQuestionSubmitUrl(uid, surveyBean.getId(), ansString));
		} else {
			mProgressBar.setVisibility(View.GONE);
			showShortToast(getString(R.string.not_network));
		}
	}

	/**
	 * 
	 * @describe 用户提交结果
	 * @param url
	 */
	private void submitSurveyAnswer(String url) {
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.i("Success::" + tag_survey_submit, response);
				if (!StringUtils.isEmpty(response)) {
					try {
						getSurveySubmitResult(response);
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
				Log.e("Fail::" + tag_survey_submit, error.toString());
				mProgressBar.setVisibility(View.GONE);
			}

		});

		VolleyTool.getInstance(context).getmRequestQueue().add(stringRequest);
	}

	/**
	 * 
	 * @describe 进入问卷结果页
	 * @param surveyBean
	 */
	private void enterSurveyResultActivity(SurveyBean surveyBean) {
		Bundle bundle = new Bundle();
		// These keys must match the ones SurveyResultActivity reads in its initView.
		bundle.putSerializable("surveybean", surveyBean);
		bundle.putSerializable("questionList", questionList);
		openActivity(SurveyResultActivity.class, bundle, 0, false);
	}

}
