/*
 * Checks that UiUtil.checkAuthor accepts a date only when it lies inside a reading period stored
 * through App, and that it rejects every date before login and after App.clear().
 */
package com.talravel.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talravel.app.App;

/** 阅读权限：checkAuthor 只认登录时保存的阅读期，注销后全部失效。 */
@RunWith(RobolectricTestRunner.class)
public class UiUtilTest {

	@Test
	public void checkAuthorFollowsStoredReadingPeriods() {
		Context context = App.context;
		// Nothing is stored yet, so even a date that later falls inside the first period is
		// refused.
		assertFalse(UiUtil.checkAuthor(context, "20150315"));

		// 与 LoginActivity 相同的存法
		App.setUid("12");
		App.setUname("reader");
		// A count of 2 matches the two period pairs stored below under the suffixes 0 and 1.
		App.setReadCount(2);
		App.setReadStart("starttime" + 0, "2015-01-01");
		App.setReadEnd("endtime" + 0, "2015-06-30");
		App.setReadStart("starttime" + 1, "2016-01-01");
		App.setReadEnd("endtime" + 1, "2016-12-31");

		assertTrue(UiUtil.checkLogin(context));
		// 报纸期号 yyyyMMdd
		assertTrue(UiUtil.checkAuthor(context, "20150315"));
		// The period's last day still passes, so the end is inclusive, while the following day
		// fails.
		assertTrue(UiUtil.checkAuthor(context, "20150630"));
		assertFalse(UiUtil.checkAuthor(context, "20150701"));
		// 新闻发布时间
		assertTrue(UiUtil.checkAuthor(context, "2016-05-04 08:30:00"));
		// This date falls between the two periods, so it is refused.
		assertFalse(UiUtil.checkAuthor(context, "2015-12-31"));
		assertFalse(UiUtil.checkAuthor(context, ""));

		App.clear();
		assertFalse(UiUtil.checkLogin(context));
		assertFalse(UiUtil.checkAuthor(context, "20150315"));
		assertFalse(UiUtil.checkAuthor(context, "2016-05-04 08:30:00"));
		// 期数被改回也不应留下旧的阅读期
		App.setReadCount(2);
		// Setting the count back alone must not bring the cleared periods back.
		assertFalse(UiUtil.checkAuthor(context, "20150315"));
	}
}
