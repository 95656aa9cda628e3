/*
 * Displays a username and password carried in a FindPwdBean under the intent key "findPwdBean",
 * beneath a fixed title. onCreate binds the views in findId before initView fills them. Both the
 * button and the back handler simply close the screen.
 */
package com.talravel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talravel.R;
import com.talravel.app.App;
import com.talravel.bean.FindPwdBean;

public class FindPwdInfo_old_Activity extends BaseActivity {

	private Button btn_renew;
	private TextView title,tv_name, tv_pwd;
	private String tag = "Tag_FindPwdInfo";
	FindPwdBean findPwdBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_findpwdinfo);
		App.getApp().addActivity(this);
		findId();
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		title.setText("密码详情");
		// When the extra is missing the bean is null, and the next line throws.
		findPwdBean = (FindPwdBean) getIntent().getSerializableExtra(
				"findPwdBean");
		tv_name.setText(findPwdBean.getUsername());
		tv_pwd.setText(findPwdBean.getOldpsw());
		btn_renew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void findId() {
		title = (TextView) findViewById(R.id.title);
		tv_name = (TextView) findViewById(R.id.tv_act_findpwdinfo_username);
		tv_pwd = (TextView) findViewById(R.id.tv_act_findpwdinfo_pwd);
		btn_renew = (Button) findViewById(R.id.btn_act_findpwdinfo);
	}

	@Override
	public void doBack(View view) {
		finish();
		// Finishes first, then still runs BaseActivity's own back handling.
		super.doBack(view);
	}
}
