/*
 * Bottom tab bar for the news screens. It inflates view_news_bottom, routes taps on the radio
 * buttons to onClick, and passes the chosen activity class to FrameView's jumpBefore. The owning
 * screen marks its own tab with checkBtn, which records that id so a tap on the current tab does
 * nothing.
 */
package com.talravel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talravel.R;
import com.talravel.activity.InteractionActivity;
import com.talravel.activity.MainActivity;
import com.talravel.activity.NewsActivity;
import com.talravel.fragment.FrameView;

public class NewsBottomView extends FrameView {
	public View view;

	public RadioGroup radioGroup;

	public RadioButton rb_news_bottom_action;

	public RadioButton rb_news_bottom_quality_sampling;

	public RadioButton rb_news_bottom_to_case;

	public RadioButton rb_news_bottom_consumption_tips;
	
	public int nowcheckedId = -1;
	
	public NewsBottomView(Context context) {
		super(context);
		// 加载xml
		view = LayoutInflater.from(context).inflate(R.layout.view_news_bottom,
				null, true);
		init();
	}
	
	private void init() {
		radioGroup = (RadioGroup) view.findViewById(R.id.view_news_bottom_radioGroup);
		rb_news_bottom_action = (RadioButton)view.findViewById(R.id.rb_news_bottom_action);
		rb_news_bottom_quality_sampling = (RadioButton)view.findViewById(R.id.rb_news_bottom_quality_sampling);
		rb_news_bottom_to_case = (RadioButton)view.findViewById(R.id.rb_news_bottom_to_case);
		rb_news_bottom_consumption_tips = (RadioButton)view.findViewById(R.id.rb_news_bottom_consumption_tips);
		rb_news_bottom_action.setOnClickListener(this);
		rb_news_bottom_quality_sampling.setOnClickListener(this);
		rb_news_bottom_to_case.setOnClickListener(this);
		rb_news_bottom_consumption_tips.setOnClickListener(this);
	}
	
	/** 选择按钮 */
	public void checkBtn(RadioButton radio) {
		radioGroup.check(radio.getId());
		nowcheckedId = radio.getId();
	}
	@Override
	public void onClick(View v) {
		// Repeated taps on the tab already selected are ignored. The to-case button has a listener
		// but no branch below, so tapping it does nothing here.
		if(nowcheckedId == v.getId()){
			return;
		}
		if(v.getId() == R.id.rb_news_bottom_action){
			jumpBefore(MainActivity.class);
		}
		if(v.getId() == R.id.rb_news_bottom_quality_sampling){
			jumpBefore(NewsActivity.class);
		}
 		if(v.getId() == R.id.rb_news_bottom_consumption_tips){
 			jumpBefore(InteractionActivity.class);
		}

	}
	
		
	
}
