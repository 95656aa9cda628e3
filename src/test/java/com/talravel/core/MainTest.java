package com.talravel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.talravel.R;
import com.talravel.StandInTest;
import com.talravel.activity.HelpActivity;
import com.talravel.activity.LoginActivity;
import com.talravel.activity.MainActivity;
import com.talravel.activity.MyOrderActivity;
import com.talravel.activity.SearchActivity;
import com.talravel.activity.SettingActivity;
import com.talravel.activity.UserActivateActivity;
import com.talravel.activity.UserCenterActivity;
import com.talravel.activity.UserCollectionActivity;
import com.talravel.app.App;
import com.talravel.fragment.InteractionFragment;
import com.talravel.fragment.PaperFragment;
import com.talravel.view.IndicatorTabBar;

/** 主界面：头部、两个标签、侧滑菜单、连按两次返回退出。 */
public class MainTest extends StandInTest {

	private MainActivity main;

	/** 和启动页一样启动主界面 */
	private void start() {
		// setup takes the activity through create, start and resume, so the views and fragments
		// exist when this returns.
		main = Robolectric.buildActivity(MainActivity.class, new Intent(App.context, MainActivity.class)).setup().get();
	}

	/** 点一下，返回打开的界面 */
	private String click(int id) {
		main.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns, so each click is matched against
		// its own start; a click that starts nothing makes this throw NullPointerException.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsAndHeadBar() {
		start();
		IndicatorTabBar tabs = (IndicatorTabBar) main.findViewById(R.id.tab_indicator);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_act_main);
		FragmentManager fm = main.getSupportFragmentManager();
		assertEquals(2, tabs.getChildCount());
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// these lookups find the pager's page fragments.
		assertTrue(fm.findFragmentByTag("android:switcher:" + R.id.viewpager_act_main + ":0") instanceof PaperFragment);
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());
		assertTrue(fm.findFragmentByTag("android:switcher:" + R.id.viewpager_act_main + ":1") instanceof InteractionFragment);

		// 左按钮开、关侧滑菜单
		assertFalse(main.findViewById(R.id.tv_slidingmenu_setting).isShown());
		main.findViewById(R.id.tv_view_main_head_leftbtn).performClick();
		assertTrue(main.findViewById(R.id.tv_slidingmenu_setting).isShown());
		main.findViewById(R.id.tv_view_main_head_leftbtn).performClick();
		// Closing the menu is animated, so the clock is advanced before checking that it is
		// hidden, while opening is checked at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(main.findViewById(R.id.tv_slidingmenu_setting).isShown());

		// 右按钮：未登录先登录，登录后搜索
		assertEquals(LoginActivity.class.getName(), click(R.id.iv_view_main_head_rightbtn));
		// Storing a uid makes the same button open search instead of login.
		App.setUid("12");
		assertEquals(SearchActivity.class.getName(), click(R.id.iv_view_main_head_rightbtn));
	}

	@Test
	public void sideMenuLoggedOut() {
		start();
		assertEquals(main.getString(R.string.sliding_menu_account_login), text(R.id.tv_leftview_login));
		assertEquals("激  活", text(R.id.tv_leftview_logout));
		assertEquals(LoginActivity.class.getName(), click(R.id.iv_leftview_avatar));
		assertEquals(UserActivateActivity.class.getName(), click(R.id.tv_leftview_logout));
		// 收藏、搜索、订单要先登录
		assertEquals(LoginActivity.class.getName(), click(R.id.tv_slidingmenu_collect));
		assertEquals(LoginActivity.class.getName(), click(R.id.tv_slidingmenu_search));
		assertEquals(LoginActivity.class.getName(), click(R.id.tv_slidingmenu_order));
		assertEquals(SettingActivity.class.getName(), click(R.id.tv_slidingmenu_setting));
		// The renew item opens the help screen, which is built from the started intent so its
		// title can be checked.
		main.findViewById(R.id.tv_slidingmenu_renew).performClick();
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		Activity helpScreen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		assertEquals("帮助", ((TextView) helpScreen.findViewById(R.id.title)).getText().toString());

		// 日间/夜间：App 的标志默认 true（按钮显示“夜间”），每点一次翻转
		assertEquals("夜间", text(R.id.tv_slidingmenu_night));
		main.findViewById(R.id.tv_slidingmenu_night).performClick();
		// Each check passes the opposite of the expected value as its default, so it passes only
		// if a value was actually stored.
		assertFalse(App.isNight(true));
		assertEquals("日间", text(R.id.tv_slidingmenu_night));
		main.findViewById(R.id.tv_slidingmenu_night).performClick();
		assertTrue(App.isNight(false));
	}

	@Test
	public void sideMenuLoggedInThenLogout() {
		// Stored before start, because the side menu shows the login state and name from the
		// moment the screen is created.
		App.setUid("12");
		App.setUname("zhangsan");
		start();
		assertEquals("zhangsan", text(R.id.tv_leftview_login));
		assertEquals("退  出", text(R.id.tv_leftview_logout));
		assertEquals(UserCenterActivity.class.getName(), click(R.id.tv_leftview_login));
		assertEquals(UserCollectionActivity.class.getName(), click(R.id.tv_slidingmenu_collect));
		assertEquals(SearchActivity.class.getName(), click(R.id.tv_slidingmenu_search));
		assertEquals(MyOrderActivity.class.getName(), click(R.id.tv_slidingmenu_order));

		main.findViewById(R.id.tv_leftview_logout).performClick();
		// Logout leaves App's uid at "-1" and switches the menu back to the login and activate
		// labels.
		assertEquals("-1", App.getUid());
		assertEquals(main.getString(R.string.sliding_menu_account_login), text(R.id.tv_leftview_login));
		assertEquals("激  活", text(R.id.tv_leftview_logout));
	}

	@Test
	public void backTwiceExits() {
		start();
		// 菜单开着时返回只收起菜单
		main.findViewById(R.id.tv_view_main_head_leftbtn).performClick();
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(main.findViewById(R.id.tv_slidingmenu_setting).isShown());
		// No toast has been shown so far in this test, so the latest toast is null.
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		// The next two presses come with no clock advance between them: the first only shows the
		// press-again toast, and the second finishes the screen and kills the process, which
		// ShadowProcess records.
		main.onBackPressed();
		assertEquals(main.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
