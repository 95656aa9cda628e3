/*
 * Header radio group whose selection is set in code through checkBtn, which also records the
 * checked button's id; it wraps a view the caller supplies and ignores its own clicks.
 */
package com.talravel.view;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talravel.fragment.FrameView;

public class MainHeadView extends FrameView {
	public View view;

	public RadioGroup radioGroup;

	public RadioButton btn_news;

	public RadioButton btn_paper;

	public RadioButton btn_interaction;
	
	public int nowcheckedId = -1;
	
	
	public MainHeadView(Context context,View view) {
		super(context);
		this.view = view;
	}
	
	/** 选择按钮 */
	public void checkBtn(RadioButton radio) {
		radioGroup.check(radio.getId());
		nowcheckedId = radio.getId();
	}

	@Override
	public void onClick(View v) {
		
	}



}
