/*
 * Builds the main screen's side menu through one lazily created instance. It creates a SlidingMenu
 * for the activity and sizes the shadow and offset from dimension resources. It then attaches the
 * menu to the activity window, sets the given view as the menu, and returns it so the caller can
 * open or close it.
 */
package com.talravel.initview;

import android.app.Activity;
import android.view.View;

import com.talravel.R;
import com.talravel.widget.slidingmenu.SlidingMenu;

/**
 * 主界面的侧滑菜单
 */
public class SlidingMenuView {

	private static SlidingMenuView slidingMenuView;

	public static SlidingMenuView instance() {
		if (slidingMenuView == null) {
			slidingMenuView = new SlidingMenuView();
		}
		return slidingMenuView;
	}

	/**
	 * 把菜单挂到activity的窗口上，menu为左边的菜单
	 */
	public SlidingMenu initSlidingMenuView(Activity activity, View menu) {
		SlidingMenu slidingMenu = new SlidingMenu(activity);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		// The behind offset is how much of the content stays visible while the menu is open.
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.attachToActivity(activity);
		slidingMenu.setMenu(menu);
		return slidingMenu;
	}
}
