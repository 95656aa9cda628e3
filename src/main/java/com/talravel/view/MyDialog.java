/*
 * Wraps an Android Dialog that shows a view passed in by the caller. The setters only store a
 * style, a cancel listener and two cancel flags, and the seven-argument showCustomDialog applies
 * them when it builds and shows a new Dialog. So those setters must be called before showing. The
 * shorter overloads fill in defaults, where -100 means keep the window size and -1 means no
 * animation. dismiss and cancel need a dialog to have been shown first, because mDialog stays null
 * until then.
 */
package com.talravel.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talravel.R;

/**
 * 描述：自定义的Dialog类
 */
public class MyDialog{

	/** dialog是否可以点击外边界消失 */
	private boolean isOutsideCanceled = true;

	/** dialog是否可以点击返回键消失 */
	private boolean isCancelable = false;

	/** dialog */
	private Dialog mDialog;

	/** dialog要设置的取消事件 */
	private DialogInterface.OnCancelListener listener;

	/** 布局文件 */
	private View mContentView;

	/** style */
	private int mStyle = -1;


	/********************       展示Dialog的方法                  *************/

	public Dialog showCustomDialog(Context context,View view){

		// Defaults are 80% of screen width, centered and no animation, and through the
		// five-argument overload no fixed width or height.
		return showCustomDialog(context,view,0.80f,Gravity.CENTER,
				-1);
	}


	/** 
	 * 显示dialog 
	 * @param context 上下文 
	 * @param view 布局view 
	 * @param windowWidthPercent 窗口宽度(占屏幕比例) 
	 * @param windowGravity 对齐方式(可以使用Gravity中的样式) 
	 * @param windowHeight 窗口高度 
	 * @param windowWidth  窗口宽度 
	 * @param windownAnimation 窗口动画(采用android的动画样式) 
	 * @return 
	 */ 
	public Dialog showCustomDialog( Context context ,View view, float windowWidthPercent, int windowGravity, 
			int windowHeight, int windowWidth, int windownAnimation){  

		// Stored so getContentView can hand back the same view after showing.
		mContentView = view;

		// 如果没有设置style，则设置为默认的style 
		if (mStyle == -1) {
			// Once the default is stored here, later calls reuse it unless setStyle replaces it.
			mStyle = R.style.dialog;
		}

		// 不使用res来显示dialog界面，而是直接设置view的显示界面 
		mDialog =new Dialog(context, mStyle);
		mDialog.setCancelable(isCancelable);


		// 设置取消事件 
		if (listener != null) {
			mDialog.setOnCancelListener(listener);
		}

		WindowManager windowManager = mDialog.getWindow().getWindowManager();

		// The minimum width is a share of the display width, so a 1080 px display at 0.80 gives
		// 864 px.
		Display display = windowManager.getDefaultDisplay();
		//设置宽度为屏幕的百分比
		view.setMinimumWidth((int)(display.getWidth()*windowWidthPercent));

		mDialog.setContentView(view);

		Window dialogWindow = mDialog.getWindow();

		// 设置动画 
		if (windownAnimation !=-1) {
			dialogWindow.setWindowAnimations(windownAnimation);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setAttributes(lp);
		}

		// 设置对齐方式 
		dialogWindow.setGravity(windowGravity);
		// 设置长宽，-100表示不设置
		if(windowHeight != -100 && windowWidth != -100){

			// Size is applied only when neither value is -100; if just one is -100, neither is
			// set.
			dialogWindow.setLayout(windowWidth, windowHeight);
		}
		//设置点击外边是否消失 
		mDialog.setCanceledOnTouchOutside(isOutsideCanceled);

		// 显示dialog
		mDialog.show();

		// Each call builds a new Dialog and replaces the stored reference; the previous dialog is
		// not dismissed here.
		return mDialog;  
	} 

	public Dialog showCustomDialog(Context context ,View view, float windowWidthPercent, int windowGravity){

		return showCustomDialog(context,view,windowWidthPercent,windowGravity,-100,-100,-1);
	}



	public Dialog showCustomDialog(Context context ,View view, float windowWidthPercent,
			int windowGravity,int windownAnimation){

		return showCustomDialog(context,view,windowWidthPercent,windowGravity,-100,-100,windownAnimation);

	}

	/**
	 * Shows the most recently built dialog again, and does nothing before the first
	 * showCustomDialog.
	 */
	public void dialogShow() {
		if(mDialog != null){
			mDialog.show();
		}
	}


	public Dialog getDialog() {
		return mDialog;
	}

	public void setStyle(int myStyle) {
		mStyle = myStyle;
	}

	public void dismiss() {
		// Acts only while showing, but mDialog must already exist.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void cancel() {
		if (mDialog.isShowing()) {
			mDialog.cancel();
		}
	}

	/**
	 * Stored only; it takes effect at the next showCustomDialog.
	 */
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		this.listener = listener;
	}

	public void setCanceledOnTouchOutside(boolean flage){
		this.isOutsideCanceled = flage;
	}

	public void setCancelable(boolean cancelable){
		this.isCancelable = cancelable;
	}


	public View getContentView() {
		return mContentView;
	}

}
