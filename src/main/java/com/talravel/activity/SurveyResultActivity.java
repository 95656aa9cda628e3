/*
 * Shows the vote results handed over by SurveyDetailActivity. It reads the SurveyBean and question
 * list from the intent, puts the title and total vote count in the header, and builds a
 * SurveyResultAdapter from the list, the total and seven progress drawables. findId must run
 * first, since initView writes to the views it finds, and addQuestion runs last, after the list,
 * bean and drawables are filled.
 */
package com.talravel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talravel.R;
import com.talravel.adapter.SurveyResultAdapter;
import com.talravel.app.App;
import com.talravel.bean.SurveyBean;
import com.talravel.bean.SurveyQuestionListBean;

import java.util.ArrayList;

/**
 * 
 * 问卷调查结果
 */
public class SurveyResultActivity extends BaseActivity {
	private Context						context	= this;
	private ListView					lv;										// 列表
	private ArrayList<SurveyQuestionListBean>	questionList;							// 问卷结果列表
	private TextView					tv_number, tv_title;					// 投票数，问卷title
	private SurveyBean					surveyBean;								// 问卷基础数据
	private SurveyResultAdapter			adapter;								// 列表适配器
	/**
	 * Filled in initView with seven drawables in the fixed order given there, then handed to the
	 * adapter.
	 */
	private ArrayList<Integer>			drawables	= new ArrayList<Integer>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_survey_result);
		App.getApp().addActivity(this);
		findId();
		initView();
	}
	public void addQuestion(){
		// The total vote count is passed as the bean's string, not parsed.
		adapter = new SurveyResultAdapter(this, questionList, surveyBean.getNumber(), drawables);
		lv.setAdapter(adapter);
	}
	
	/**
	 * 
	 * @describe 初始化配置
	 */
	private void initView() {
		Intent intent = getIntent();
		surveyBean = (SurveyBean) intent.getSerializableExtra("surveybean");
		// Unchecked cast; the extra is the ArrayList put under the same key by the detail page.
		questionList = (ArrayList<SurveyQuestionListBean>) intent.getSerializableExtra("questionList");

		tv_number.setText("票数：" + surveyBean.getNumber());
		tv_title.setText(surveyBean.getQuestion());

		drawables.add(R.drawable.my_progress1);
		drawables.add(R.drawable.my_progress2);
		drawables.add(R.drawable.my_progress3);
		drawables.add(R.drawable.my_progress6);
		drawables.add(R.drawable.my_progress7);
		drawables.add(R.drawable.my_progress5);
		drawables.add(R.drawable.my_progress4);
		addQuestion();
	}

	/**
	 * 查找控件
	 */
	private void findId() {
		lv = (ListView) findViewById(R.id.lv_act_survey_result);
		tv_title = (TextView) findViewById(R.id.title);
		// The header's right_text view is reused for the vote count and shown in red.
		tv_number = (TextView) findViewById(R.id.right_text);
		tv_number.setTextColor(getResources().getColor(R.color.color_red));
		tv_number.setVisibility(View.VISIBLE);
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

}
