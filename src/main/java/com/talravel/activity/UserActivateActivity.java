/*
 * Hosts two activation fragments in a FragmentTabHost and lets a RadioGroup switch between them.
 * Tab index follows the order of the fragments array, so the card radio button selects tab 0
 * (ActivateCardFragment) and the phone button selects tab 1 (ActivatePhoneFragment). Tab 0 is
 * shown first.
 */
package com.talravel.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.talravel.R;
import com.talravel.app.App;
import com.talravel.fragment.ActivateCardFragment;
import com.talravel.fragment.ActivatePhoneFragment;

public class UserActivateActivity extends BaseActivity {

	private FragmentTabHost	mTabHost;						// 当前的FragmentTabHost实例
	private TextView		tv_title;
	private final Class[]	fragments	= { ActivateCardFragment.class, ActivatePhoneFragment.class };	// fragment类集合
	private String			mContent	= "";
	private RadioGroup		mTabRg;
	private int				currentid	= 0;				// 当前页面

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_activate);
		App.getApp().addActivity(this);
		initView();
	}

	/** 初始化界面 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("激 活");
		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost_act_activate);
		// setup must come before addTab; the fragments are placed in the realtabcontent container.
		mTabHost.setup(context, getSupportFragmentManager(), R.id.realtabcontent_fragment_activate);

		final int count = fragments.length;
		for (int i = 0; i < count; i++) {
			// Tags and indicators are just the index as text, "0" and "1"; the visible switching
			// is done by the radio buttons.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(i + "");
			mTabHost.addTab(tabSpec, fragments[i], null);
		}
		mTabRg = (RadioGroup) findViewById(R.id.rg_act_activate);
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id leaves both the tab and currentid unchanged.
				switch (checkedId) {
					case R.id.rb_act_activate_card:
						mTabHost.setCurrentTab(0);
						currentid = 0;
						break;
					case R.id.rb_act_activate_phone:
						mTabHost.setCurrentTab(1);
						currentid = 1;
						break;
				}
			}
		});
		mTabHost.setCurrentTab(0);

	}

	@Override
	public void doBack(View view) {
		finish();
		super.doBack(view);
	}

}
