/*
 * Opens a one-key share dialog with a fixed title, link, image and comment when the activation
 * button of the reused login layout is clicked.
 */
package com.talravel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.talravel.R;

public class TestShard extends BaseActivity {
	private Button bt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		bt = (Button) findViewById(R.id.btn_act_login_activate);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare("测试阿联", "http://sports.ifeng.com/a/20150804/44346869_0.shtml#_zbs_baidu_xk", "http://y1.ifengimg.com/a/2015_32/83037d267471a7f.jpg");
			}
		});
	}

	private void showShare(String title, String url, String imgUrl) {
		// The SDK is initialized on every call, before the share object is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(title);
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(title);
		oks.setImagePath(imgUrl);
		oks.setUrl(url);
		// comment是对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");
		// The dialog is shown only after every field has been set.
		oks.show(this);
	}
}
