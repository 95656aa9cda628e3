/*
 * Sets up list screens the same way everywhere, through one lazily created instance. Callers pass
 * in each SwipeRefreshLayout or SwipeListView after creating it, and the instance sets its colours
 * and styling.
 */
package com.talravel.initview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;

import com.talravel.widget.swipelistview.SwipeListView;

/**
 * 列表界面的统一初始化：下拉刷新的颜色、列表的样式
 */
public class InitView {

	private static InitView initView;

	/**
	 * Creates the instance on the first call and returns that same one afterwards. InitView has no
	 * other fields, so any instance behaves the same.
	 */
	public static InitView instance() {
		if (initView == null) {
			initView = new InitView();
		}
		return initView;
	}

	/**
	 * 下拉刷新的进度条颜色
	 */
	public void initSwipeRefreshLayout(SwipeRefreshLayout swipeLayout) {
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	/**
	 * 列表：透明的滚动背景，底栏（加载更多）上下不画分隔线
	 */
	public void initListView(SwipeListView listView, Context context) {
		// A transparent cache hint stops the list from painting a solid colour behind its rows
		// while it scrolls.
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setFooterDividersEnabled(false);
	}
}
