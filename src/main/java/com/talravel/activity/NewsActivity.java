/*
 * Shows a news screen with four tabs kept in step with a ViewPager in both directions. Each tab's
 * indicator is inflated from a shared item layout. onCreate looks up the views before init, since
 * init and initTabHost dereference mTabHost and viewpager. Tab ids "news1" to "news4" map to pager
 * pages 0 to 3 by their position in txt_Array.
 */
package com.talravel.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.talravel.R;
import com.talravel.adapter.TabSelectAdapter;
import com.talravel.app.App;
import com.talravel.fragment.NewsActionFragment;
import com.talravel.fragment.NewsQualityFragment;
import com.talravel.fragment.NewsTipsFragment;
import com.talravel.fragment.NewsToCaseFragment;

/**
 * 资讯
 */
@SuppressLint({ "InlinedApi", "ResourceAsColor", "NewApi" })
public class NewsActivity extends BaseActivity {
	private FragmentTabHost mTabHost;
	private TabSelectAdapter adapter;
	private ViewPager viewpager;
	private String[] text_Array = { "市场动态", "质量抽检", "以案说法", "消费提示" };
	// Ids must match the tags given to addTab; an id's index here is the page passed to
	// setCurrentItem, e.g. "news3" selects page 2.
	private String[] txt_Array = { "news1", "news2", "news3", "news4" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_news);
		// Must precede init, otherwise initTabHost calls methods on null view fields.
		findId();
		init();
	}

	private void init() {
		App.getApp().addActivity(this);
		setNeedBackGestur(false);
		// Both arguments are the same flag, so only hardware acceleration is turned on and no
		// other window flag is touched.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		initTabHost();
	}

	/**
	 * 初始化Tab
	 */
	private void initTabHost() {
		mTabHost.setup(this, getSupportFragmentManager(), R.id.viewpager_act_news);
		mTabHost.getTabWidget().setDividerDrawable(R.drawable.iv_bottom_cut_line);
		mTabHost.addTab(mTabHost.newTabSpec("news1").setIndicator(getIndicatorView(getString(R.string.news_action))), NewsActionFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("news2").setIndicator(getIndicatorView(getString(R.string.news_quality_sampling))), NewsQualityFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("news3").setIndicator(getIndicatorView(getString(R.string.news_to_case))), NewsToCaseFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("news4").setIndicator(getIndicatorView(getString(R.string.news_consumption_tips))), NewsTipsFragment.class, null);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Every id is checked; an unknown tab id leaves the pager where it is.
				for (int i = 0; i < txt_Array.length; i++) {
					if (tabId.equals(txt_Array[i]))
						viewpager.setCurrentItem(i);
				}
			}
		});
		adapter = new TabSelectAdapter(getSupportFragmentManager());
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Changing the tab fires onTabChanged, which sets the pager to this same index, so
				// the two widgets agree.
				mTabHost.setCurrentTab(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 设置Tab样式
	 */
	private View getIndicatorView(String str) {
		// Inflated without a parent, so each call yields a separate indicator view for one tab.
		View view = LayoutInflater.from(this).inflate(R.layout.view_tab_item, null);
		TextView tv_Indicator = (TextView) view.findViewById(R.id.tab_item);
		tv_Indicator.setText(str);
		return view;
	}

	/**
	 * 查找ID
	 */
	private void findId() {
		mTabHost = (FragmentTabHost) findViewById(R.id.tab_host_act_news);
		viewpager = (ViewPager) findViewById(R.id.viewpager_act_news);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
