/*
 * Sets up a main screen with a header, a ViewPager and a sliding side menu whose content is a
 * LeftView. onCreate calls findId before init because init registers listeners on the header
 * buttons found there and then builds the menu. The left header button toggles the menu open or
 * closed, and each resume reselects the header's paper button.
 */
package com.talravel.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talravel.R;
import com.talravel.initview.SlidingMenuView;
import com.talravel.view.LeftView;
import com.talravel.view.MainHeadView;
import com.talravel.widget.slidingmenu.SlidingMenu;

import java.util.ArrayList;

/**
 * 主界面
 * 
 */
@TargetApi(11)
public class CopyOfMainActivity extends BaseActivity implements View.OnClickListener {
	/*
	 * 滑动部分
	 */
	private SlidingMenu slidingMenu;// 滑动菜单
	private LeftView mLeftView;// 左边内容

	private ImageView iv_leftbtn, iv_rightbtn;

	private ViewPager mViewPager;
	private ArrayList<Fragment> fragments;

	private MainHeadView mainHeadView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		findId();
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		initView();
		// Must run after initView's setup; SlidingMenuView builds the menu around this activity
		// and the new LeftView.
		initSlidingMenu();// 初始化slidingMenu
		initViewPager();
	}

	/**
	 * 初始化slidingMenu
	 */
	private void initSlidingMenu() {
		mLeftView = new LeftView(this);
		slidingMenu = SlidingMenuView.instance().initSlidingMenuView(this,
				mLeftView);
	}

	private void initViewPager() {

	}
	
	@SuppressLint("InlinedApi")
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the header's paper button is marked as the
		// selected one each time.
		mainHeadView.checkBtn(mainHeadView.btn_paper);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// Turns off the back gesture for this screen and asks the window for hardware
		// acceleration, a flag that exists from API 11, matching the TargetApi annotation.
		setNeedBackGestur(false);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		fragments = new ArrayList<Fragment>();
		iv_leftbtn.setOnClickListener(this);
		iv_rightbtn.setOnClickListener(this);
	}

	private void findId() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager_act_main);
		iv_leftbtn = (ImageView) findViewById(R.id.iv_view_main_head_leftbtn);
		iv_rightbtn = (ImageView) findViewById(R.id.iv_view_main_head_rightbtn);
		// MainHeadView wraps the included header layout so its buttons can be driven from this
		// activity.
		mainHeadView = new MainHeadView(this, findViewById(R.id.view_act_main_headview));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_view_main_head_leftbtn:
			// When the menu is open the tap shows the content again; otherwise it opens the menu.
			if (slidingMenu.isMenuShowing())
				slidingMenu.showContent();
			else
				slidingMenu.showMenu();
			break;
		case R.id.iv_view_main_head_rightbtn:

			break;

		default:
			break;
		}
	};

}
