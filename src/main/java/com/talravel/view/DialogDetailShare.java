/*
 * Builds a full-width share panel that slides up from the bottom of the screen. It holds three
 * share entries and a cancel button, all public fields, so the caller attaches the click handlers;
 * this class sets no listeners.
 */
package com.talravel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talravel.R;

public class DialogDetailShare extends Dialog {

	public LinearLayout ll_share_sina;
	public LinearLayout ll_share_wechat;
	public LinearLayout ll_share_wechatcomments;
	public Button btn_cancle;
	
	private Context context;

	public DialogDetailShare(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setContentView(R.layout.dialog_bottom_share);

		setCancelable(true);
		setCanceledOnTouchOutside(true);

		findId();
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Wrap-content height with bottom gravity keeps the panel only as tall as its entries and
		// pinned to the bottom edge.
		localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(localLayoutParams);
		Window localWindow = getWindow();
		localWindow.setGravity(Gravity.BOTTOM);
		localWindow.setWindowAnimations(R.style.more_dialog_animation);
	}

	private void findId() {
		ll_share_sina = (LinearLayout) findViewById(R.id.ll_share_sina);
		ll_share_wechat = (LinearLayout) findViewById(R.id.ll_share_wechat);
		ll_share_wechatcomments = (LinearLayout) findViewById(R.id.ll_share_wechatmoments);
		btn_cancle = (Button) findViewById(R.id.btn_share_cancle);
	}
}
