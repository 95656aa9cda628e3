/*
 * Shows one legal question and its answer from a LegalBean passed under the intent key
 * "legalbean". onCreate sets the layout, registers the activity with App, binds the eight text
 * views in findId, then copies the bean's question and answer fields into them in initView, so
 * findId must run first. The title bar text comes from a string resource, not from the bean.
 */
package com.talravel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talravel.R;
import com.talravel.app.App;
import com.talravel.bean.LegalBean;

/**
 * 普法详情界面
 * 
 */
public class LegalDetailActivity extends BaseActivity {

	private TextView title, asker_name, ask_time, question, lawer_name,
			answer_time, answer, title_titlebar;
	LegalBean legalBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_legal_detail);
		App.getApp().addActivity(this);
		findId();
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		// There is no null check here, so a missing extra makes the setText calls below throw.
		legalBean = (LegalBean) getIntent().getSerializableExtra("legalbean");
		title.setText(legalBean.getQueTitle());
		asker_name.setText(legalBean.getQueUser());
		ask_time.setText(legalBean.getQueTime());
		answer_time.setText(legalBean.getAnsTime());
		question.setText(legalBean.getQueContent());
		lawer_name.setText(legalBean.getAnsUser());
		answer.setText(legalBean.getAnsContent());
		title_titlebar.setText(getString(R.string.interaction_legal));
	}

	private void findId() {
		title = (TextView) findViewById(R.id.tv_logcaladvice_title);
		asker_name = (TextView) findViewById(R.id.tv_asker_name);
		ask_time = (TextView) findViewById(R.id.tv_asker_time_detail);
		question = (TextView) findViewById(R.id.tv_question_detail);
		lawer_name = (TextView) findViewById(R.id.tv_lawer_name_detail);
		answer_time = (TextView) findViewById(R.id.tv_answer_time_detail);
		answer = (TextView) findViewById(R.id.tv_answer_content_detail);
		title_titlebar = (TextView) findViewById(R.id.title);
	}

	@Override
	public void doBack(View view) {
		// Back only finishes, without calling the base doBack as the password screen does.
		finish();
	}
}
