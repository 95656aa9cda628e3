/*
 * Shows a password-recovery screen with two tabs in a FragmentTabHost, one for
 * FindPwdPhoneFragment and one for FindPwdCardFragment, switched by a RadioGroup instead of tab
 * indicators. onCreate sets the layout and registers the activity with App before initView builds
 * the tabs.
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
import com.talravel.fragment.FindPwdCardFragment;
import com.talravel.fragment.FindPwdPhoneFragment;

public class UserFindPwdActivity extends BaseActivity {

	private TextView tv_title;

	private FragmentTabHost mTabHost;
	private RadioGroup mTabRg;

	/**
	 * Array order fixes the tab indexes: 0 is phone and 1 is card, which the radio handler's
	 * setCurrentTab calls rely on.
	 */
	@SuppressWarnings("rawtypes")
	private final Class[] fragments = new Class[] { FindPwdPhoneFragment.class,
			FindPwdCardFragment.class };
	private String mContent = "";
	private int currentid = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_findpwd);
		App.getApp().addActivity(this);
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("找回密码");

		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost_act_activate);
		// setup must run before addTab, binding tabs to the fragment container.
		mTabHost.setup(context, getSupportFragmentManager(),
				R.id.realtabcontent_fragment_activate);

		final int count = fragments.length;
		for (int i = 0; i < count; i++) {
			// Tags and indicators are just the index strings "0" and "1".
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec("" + i).setIndicator(
					"" + i);
			mTabHost.addTab(tabSpec, fragments[i], null);

		}
		mTabRg = (RadioGroup) findViewById(R.id.rg_act_activate);
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_act_activate_phone:
					mTabHost.setCurrentTab(0);
					currentid = 0;
					break;
				case R.id.rb_act_activate_card:
					mTabHost.setCurrentTab(1);
					currentid = 1;
					break;
				// Any other checked ID leaves the tab and currentid unchanged.
				default:
					break;
				}
			}
		});
		// Opens on the phone tab, matching currentid's initial 0.
		mTabHost.setCurrentTab(0);
	}

	@Override
	public void doBack(View view) {
		finish();
		super.doBack(view);
	}
}
