package com.talravel.paper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.talravel.R;
import com.talravel.StandInTest;
import com.talravel.activity.MainActivity;
import com.talravel.app.App;
import com.talravel.bean.UserBean;
import com.talravel.common.UrlConstant;
import com.talravel.http.NetJson;
import com.talravel.http.Url;
import com.talravel.http.json.JsonUtil;
import com.talravel.paper.widget.DelayImageView;
import com.talravel.paper.widget.HotspotImageView;
import com.talravel.utils.FileUtils;
import com.talravel.utils.Utils;

/** 电子报测试的公共部分：放好电子报页、按 LoginActivity 的存法登录、找视图。 */
public abstract class PaperTestBase extends StandInTest {

	/**
	 * Assigned by showPaper; click and cell dereference it, so both need showPaper to have run
	 * first in the same test.
	 */
	protected MainActivity host;

	@Before
	public void emptyStorage() throws Exception {
		// UrlConstant 的目录在进程里只算一次：每个测试从空的 /xfzb/ 开始
		FileUtils.deleteFile(new File(UrlConstant.MyBASEURL));
		// Set after the delete and before any activity is built, so startup code that checks the
		// storage state sees mounted media.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** 打开主界面，第 0 页就是电子报（PaperFragment），等当期和往期到了 */
	protected void showPaper() {
		host = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The condition passed to waitFor is that the list view exists and has at least one child.
		// The lookup is repeated each time because the list may not be inflated yet when polling
		// starts.
		waitFor(() -> host.findViewById(R.id.ll_fragment_paper_page_list) != null
				&& ((ViewGroup) host.findViewById(R.id.ll_fragment_paper_page_list)).getChildCount() > 0);
	}

	protected void click(int id) {
		host.findViewById(id).performClick();
	}

	/** 往期里期号为 issue 的一格 */
	protected View cell(String issue) {
		// Every TextView at any depth under the list is checked in tree order, and the first whose
		// text equals issue exactly is used. Its parent is returned as the cell.
		for (TextView tv : all(host.findViewById(R.id.ll_fragment_paper_page_list), TextView.class)) {
			if (issue.equals(tv.getText().toString())) {
				return (View) tv.getParent();
			}
		}
		// An unknown issue fails the test at this point, instead of returning null and failing
		// later with a less clear error.
		throw new AssertionError("no issue " + issue);
	}

	/** 向替身登录，uid 和阅读期按 LoginActivity.getLoginResult 的方式保存 */
	public static void login(String username, String pwd) throws Exception {
		// Requests the login URL directly with this device's id from Utils.getIMEI, without going
		// through the login screen.
		UserBean user = JsonUtil.jsonToUserBean(NetJson.getJson(Url.getLoginLoginUrl(username, pwd, Utils.getIMEI(App.context))).toString());
		// "0" is the success code; on failure the server's message becomes the assertion text.
		assertEquals(user.getMessage(), "0", user.getCode());
		App.setUid(user.getUserId());
		App.setUname(user.getUsername());
		// Each period i is saved under "starttime"+i and "endtime"+i. For example, two periods
		// give read count 2 and keys starttime0, endtime0, starttime1 and endtime1.
		App.setReadCount(user.getReadDates().size());
		for (int i = 0; i < user.getReadDates().size(); i++) {
			App.setReadStart("starttime" + i, user.getReadDates().get(i).getBeginDate());
			App.setReadEnd("endtime" + i, user.getReadDates().get(i).getEndDate());
		}
	}

	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Only the separator between id and rel is added; id is appended right after
	 * DOWNLOAD_ROOT_CATALOG.
	 */
	protected static File download(String id, String rel) {
		return new File(UrlConstant.DOWNLOAD_ROOT_CATALOG + id + "/" + rel);
	}

	/** 阅读器当前的版面 */
	protected static HotspotImageView page(Activity reader) {
		ViewGroup flipper = (ViewGroup) reader.findViewById(R.id.read_viewflipper);
		// The flipper's last child is treated as the page on screen, so the flipper must already
		// have children.
		return (HotspotImageView) flipper.getChildAt(flipper.getChildCount() - 1);
	}

	/** 等版面图显示出来（版面 JSON 和图都到了） */
	protected static void waitPageImage(Activity reader) {
		// Ready means the flipper has a page and the DelayImageView at child 0 of that page has a
		// drawable.
		waitFor(() -> reader.findViewById(R.id.read_viewflipper) != null
				&& ((ViewGroup) reader.findViewById(R.id.read_viewflipper)).getChildCount() > 0
				&& ((DelayImageView) page(reader).getChildAt(0)).getImageView().getDrawable() != null);
		// 布局一次，触摸才有落点
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** 在版面上从 x0 按下、到 x1 抬起 */
	protected static void touch(View v, float x0, float x1) {
		// Both events share downTime t, and the up event comes 100 ms later. Both are at half the
		// view's height, so only x0 and x1 differ: equal values make a tap and different values
		// make a swipe.
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y, 0));
	}

	/** 版面上显示着的热区 */
	protected static List<ImageView> visibleHotspots(HotspotImageView page) {
		List<ImageView> l = new ArrayList<ImageView>();
		// Index 0 is the page image, so hotspots are read from index 1. Children that are
		// INVISIBLE or GONE are left out.
		for (int i = 1; i < page.getChildCount(); i++) {
			if (page.getChildAt(i).getVisibility() == View.VISIBLE) {
				l.add((ImageView) page.getChildAt(i));
			}
		}
		return l;
	}

	/**
	 * Walks the tree depth-first in pre-order: the root is checked before its children, and
	 * children are visited in index order. The result is empty if nothing matches.
	 */
	protected static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> l = new ArrayList<T>();
		if (type.isInstance(root)) {
			l.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				l.addAll(all(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return l;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Only VISIBLE counts; INVISIBLE and GONE both return false.
	 */
	protected static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

}
