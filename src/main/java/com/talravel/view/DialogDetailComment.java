/*
 * Builds a comment input dialog that slides up from the bottom of the screen at full width. The
 * edit field, close and commit icons and the screen layout are public fields, so the caller reads
 * the text and attaches its own click handlers; this class sets no listeners.
 */
package com.talravel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talravel.R;

/**
 * @ClassName: DialogDetailComment
 */
public class DialogDetailComment extends Dialog {

	private Context context;

	public EditText et;
	public ImageView iv_close;
	public ImageView iv_commit;
	public LinearLayout ll_dialog_comment_screen;
	
	public DialogDetailComment(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setContentView(R.layout.dialog_bottom_comment_edit);

		setCancelable(true);
		setCanceledOnTouchOutside(true);

		findId();
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		// Full width and wrap-content height, combined with bottom gravity, dock the panel to the
		// bottom edge instead of centering it.
		localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(localLayoutParams);
		Window localWindow = getWindow();
		localWindow.setGravity(Gravity.BOTTOM);
		localWindow.setWindowAnimations(R.style.more_dialog_animation);
	}
	
	private void findId(){
		
		et = (EditText)findViewById(R.id.et_dialog_comment);
		iv_close = (ImageView)findViewById(R.id.iv_dialog_comment_close);
		iv_commit = (ImageView)findViewById(R.id.iv_dialog_comment_commit);
		ll_dialog_comment_screen = (LinearLayout)findViewById(R.id.ll_dialog_comment_screen);
	}
}
