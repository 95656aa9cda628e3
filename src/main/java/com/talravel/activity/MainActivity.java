/*
 * Hosts the main screen: a two-page ViewPager tied to an IndicatorTabBar, a left sliding menu, and
 * two header buttons. onCreate looks up the views first, then sets up click handlers, tabs and the
 * menu in that order. onResume relabels the menu's account entry from the user name stored in App.
 * The right header button opens search or login depending on the stored user id. Back presses
 * close the menu, dismiss a progress dialog, or exit only on a second press within three seconds.
 */
package com.talravel.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talravel.R;
import com.talravel.app.App;
import com.talravel.fragment.InteractionFragment;
import com.talravel.fragment.PaperFragment;
import com.talravel.initview.SlidingMenuView;
import com.talravel.utils.StringUtils;
import com.talravel.view.IndicatorTabBar;
import com.talravel.view.LeftView;
import com.talravel.widget.slidingmenu.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView iv_leftbtn;
	private ImageView iv_rightbtn;
	private SlidingMenu slidingMenu;
	private LeftView mLeftView;
	private ViewPager mViewPager;

	private IndicatorTabBar indicatorTabBar;

	private List<String> tabNames;
	private List<Integer> tabDrawable;
	private ArrayList<Fragment> fragments;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		// findId must run first because every init step uses the views it looks up.
		findId();
		init();
	}

	private void init() {
		initView();
		initIndicatorTabBar();
		// The menu is built last. onResume reads mLeftView, which exists because onCreate always
		// runs before onResume.
		initSlidingMenu();
	}

	private void initIndicatorTabBar() {
		tabNames = new ArrayList<String>();
		tabDrawable = new ArrayList<Integer>();
		
		// The list order must match getItem: position 0 is the paper page and position 1 is the
		// interaction page.
		tabNames.add("电子报");
		tabNames.add("互动");

		tabDrawable.add(R.drawable.headview_paper_selector);
		tabDrawable.add(R.drawable.headview_interaction_selector);

		mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
		indicatorTabBar.setMaxColumn(3);
		indicatorTabBar.setViewPager(mViewPager);
		indicatorTabBar.initView(tabNames, tabDrawable);
	}

	private void initSlidingMenu() {
		mLeftView = new LeftView(MainActivity.this);
		slidingMenu = SlidingMenuView.instance().initSlidingMenuView(MainActivity.this, mLeftView);
	}

	@Override
	public void onResume() {
		
		// onResume runs on the UI thread, so this runnable executes at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String name = App.getUname();
				// A stored name shows that name with the "退  出" action. Otherwise it shows the
				// login label with "激  活".
				if(!StringUtils.isEmpty(name)) {
					mLeftView.setName(name, "退  出");
				} else {
					mLeftView.setName(getString(R.string.sliding_menu_account_login), "激  活");
				}
			}
		});
		
		super.onResume();
	}

	private void initView() {
		setNeedBackGestur(false);
		
		getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		
		fragments = new ArrayList<Fragment>();
		iv_leftbtn.setOnClickListener(this);
		iv_rightbtn.setOnClickListener(this);
	}

	private void findId() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager_act_main);
		iv_leftbtn = (TextView) findViewById(R.id.tv_view_main_head_leftbtn);
		iv_rightbtn = (ImageView) findViewById(R.id.iv_view_main_head_rightbtn);
		indicatorTabBar = (IndicatorTabBar) findViewById(R.id.tab_indicator);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_view_main_head_leftbtn:
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.showContent();
			} else {
				slidingMenu.showMenu();
			}
			break;
		case R.id.iv_view_main_head_rightbtn:
			
			String uid = App.getUid();
			// A positive numeric user id counts as logged in and opens search. Otherwise the login
			// screen opens.
			if(Integer.parseInt(uid)>0) {
				context.startActivity(new Intent(context, SearchActivity.class));
			} else {
				context.startActivity(new Intent(context, LoginActivity.class));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Pages are created on demand by position, and the count comes from tabNames. Any position
	 * other than 0 or 1 returns null, so tabNames must hold exactly two entries.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;

		public ViewPagerAdapter(Fragment f, ArrayList<Fragment> fragments) {
			super(f.getChildFragmentManager());
			this.fragments = fragments;
		}

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int postion) {
			if(postion ==0){
				return PaperFragment.newInstance(tabNames.get(postion));
			} else if(postion ==1){
				return InteractionFragment.newInstance(tabNames.get(postion));
			}
			return null;
		}

		@Override
		public int getCount() {
			return tabNames.size();
		}
	}

	/**
	 * Holds the time of the last back press in milliseconds. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private double back_pressed;

	@Override
	public void onBackPressed() {
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		} else {
			System.out.println(isShow());
			if (isShow()) {
				dismissProgressDialog();
			} else {
				// For example, a press at 10000 ms records 10000. A second press at 12500
				// satisfies 13000 > 12500 and exits, while one at 14000 shows the toast again and
				// records 14000.
				if (back_pressed + 3000 > System.currentTimeMillis()) {
					// App's exit is called first, then the default back handling closes this
					// activity.
					App.getApp().exit();
					super.onBackPressed();
				} else {
					Toast.makeText(context, getString(R.string.press_again_exit), Toast.LENGTH_SHORT).show();
				}
				back_pressed = System.currentTimeMillis();
			}
		}
	}
}
