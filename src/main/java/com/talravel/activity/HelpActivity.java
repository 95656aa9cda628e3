/*
 * Shows the bundled help page: after inflating act_help and registering with App, it finds the
 * title and WebView, sets the title and loads help.html from assets; back simply finishes the
 * activity.
 */
package com.talravel.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talravel.R;
import com.talravel.app.App;

/**
 * 帮助页面，显示应用自带的帮助页（assets/help.html）
 */
public class HelpActivity extends BaseActivity {

	private TextView title_titlebar;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_help);
		App.getApp().addActivity(this);
		// findId must run before initView, which uses both fields it fills.
		findId();
		initView();
	}

	private void initView() {
		title_titlebar.setText("帮助");
		webView.loadUrl("file:///android_asset/help.html");
	}

	private void findId() {
		title_titlebar = (TextView) findViewById(R.id.title);
		webView = (WebView) findViewById(R.id.wv_act_help);
	}

	@Override
	public void doBack(View view) {
		finish();
	}
}
