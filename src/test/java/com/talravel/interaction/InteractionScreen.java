/*
 * Drives the reader-interaction page of MainActivity for the tests in this package. The
 * constructor opens MainActivity, switches to the interaction page and keeps its fragment. tab
 * then switches sub-pages through that fragment's bottom bar, and the static helpers read rows,
 * footers and texts from the list views those sub-pages hold. next pops and checks the intent an
 * activity started, so the tests can build the target screen themselves. Each helper that triggers
 * work runs the main looper so that posted tasks have happened before the caller asserts.
 */
package com.talravel.interaction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;

import com.talravel.R;
import com.talravel.StandInTest;
import com.talravel.activity.MainActivity;
import com.talravel.fragment.InteractionFragment;

/**
 * 读者互动页：打开 MainActivity，点标签栏第二个标签翻到第二页 InteractionFragment；
 * 点底栏切换子页（问卷 "0"、问法 "1"、线索 "2"）。
 */
class InteractionScreen {

	final MainActivity main;
	final InteractionFragment interaction;

	InteractionScreen() {
		// setup() takes the activity through create, start and resume so its views and view pager
		// exist.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.tab_indicator)).getChildAt(1).performClick();
		// Running the main looper lets the pager's fragment transaction complete; without it the
		// lookup below finds no fragment.
		idle();
		// FragmentPagerAdapter tags its pages as "android:switcher:" + pager id + ":" + position,
		// so position 1 is the page just selected.
		interaction = (InteractionFragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager_act_main + ":1");
	}

	static void idle() {
		// idle() runs only tasks that are already due; it does not move the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 点底栏的一个按钮，返回显示的子页 */
	Fragment tab(int radioId, String tag) {
		interaction.getView().findViewById(radioId).performClick();
		idle();
		// The bottom-bar click swaps child fragments in a transaction, which has committed after
		// the idle() call above.
		return interaction.getChildFragmentManager().findFragmentByTag(tag);
	}

	/** 当前显示的子页 */
	Fragment current(String tag) {
		return interaction.getChildFragmentManager().findFragmentByTag(tag);
	}

	static ListView list(Fragment f) {
		return (ListView) f.getView().findViewById(R.id.listview);
	}

	/** 列表里的数据行数（不算“加载更多”底栏） */
	static int rows(ListView lv) {
		// ListView.getCount includes footer views; with 3 data rows and the load-more footer it is
		// 4, giving 3.
		return lv.getCount() - lv.getFooterViewsCount();
	}

	/** 列表第 position 行，和 ListView 显示的一样由适配器做出来 */
	static View row(ListView lv, int position) {
		// Passing null as convertView makes the adapter build a fresh view, so this reads what the
		// adapter would show, not an on-screen child.
		return lv.getAdapter().getView(position, null, lv);
	}

	/** 点列表的一行 */
	static void tapRow(ListView lv, int position) {
		// The item id comes from the list itself, so the click listener gets the same position and
		// id as a real tap.
		lv.performItemClick(row(lv, position), position, lv.getItemIdAtPosition(position));
	}

	/** 下拉刷新：SwipeRefreshLayout 通知子页，子页两秒后重新取第一页 */
	static void pullToRefresh(Fragment f) {
		((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
		// Advancing the clock by two seconds covers the sub-page's delayed reload.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** 用户下拉（转圈）后刷新，等转圈停下 */
	static void pull(Fragment f) {
		// The fragment is cast to OnRefreshListener because the sub-page fragment is itself the
		// refresh listener.
		StandInTest.refresh((SwipeRefreshLayout) f.getView().findViewById(R.id.swipe_container),
				(SwipeRefreshLayout.OnRefreshListener) f);
	}

	/** 列表下面“加载更多”底栏的文字 */
	static String footer(ListView lv) {
		// The footer is found in the list's view tree, so it must already be attached to the list.
		return ((TextView) lv.findViewById(R.id.drop_down_list_footer_button)).getText().toString();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** 下一个打开的界面 */
	static Intent next(android.app.Activity from, Class<?> expected) {
		// getNextStartedActivity removes the intent from the queue; if nothing was started it is
		// null and the next line fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
