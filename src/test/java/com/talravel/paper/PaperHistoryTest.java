/*
 * Tests the older-issues dialog, which holds a date picker that toasts the tapped day and a
 * calendar that marks days having an issue. The read and download buttons show only for marked
 * days and pass the same login and read-period checks as elsewhere. Reading sets the current issue
 * id and closes the dialog; the dialog then reopens for a download that ends with files on disk.
 * dayCell finds a day by its displayed text in either the picker or the calendar.
 */
package com.talravel.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.squareup.timessquare.CalendarView;
import com.talravel.R;
import com.talravel.activity.LoginActivity;
import com.talravel.paper.activity.FiguresVreadActivity;
import com.talravel.paper.data.GrainnewsData;
import com.talravel.paper.datepicker.views.DatePicker;
import com.talravel.paper.db.DatabaseService;

/** 往期：期历标出有报纸的日期，选中后阅读、下载（过两道检查）；日期拾取器提示所选日期。 */
public class PaperHistoryTest extends PaperTestBase {

	@Test
	public void calendarMarksIssuesAndOffersReadAndDownload() throws Exception {
		showPaper();
		click(R.id.rb_paper_bottom_history);

		// 日期拾取器：点一天，提示这一天
		DatePicker picker = all(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), DatePicker.class)
				.get(0);
		TextView day = dayCell(picker, "15");
		day.performClick();
		// The expected toast is the cell's tag followed by a newline.
		assertEquals(day.getTag() + "\n", ShadowToast.getTextOfLatestToast());

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// A hidden progress bar means the issue list for the calendar has loaded.
		waitFor(() -> !shown(dialog.findViewById(R.id.progressBar)));
		// 往期是对话框：版面还在下面
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.findViewById(R.id.iv_fragment_paper_page_bigimg).isShown());
		CalendarView calendar = (CalendarView) dialog.findViewById(R.id.calender);
		ViewGroup titleBar = (ViewGroup) calendar.getChildAt(0);
		// Steps back one month per click on the title bar's first child until its second child
		// shows 2015年08月.
		while (!"2015年08月".equals(((TextView) titleBar.getChildAt(1)).getText().toString())) {
			titleBar.getChildAt(0).performClick();
		}
		// Day 1 has an issue and gets a background marker; day 2 has none and keeps a null
		// background.
		waitFor(() -> dayCell(calendar, "1").getBackground() != null);
		assertNull(dayCell(calendar, "2").getBackground());

		View read = dialog.findViewById(R.id.btn_canlender_read);
		View down = dialog.findViewById(R.id.btn_canlender_download);
		dayCell(calendar, "2").performClick();
		assertFalse(shown(read) || shown(down));
		dayCell(calendar, "1").performClick();
		assertTrue(shown(read) && shown(down));

		read.performClick();
		// Reading while logged out sends the user to the login screen.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		login("lisi", "654321");
		down.performClick();
		assertEquals("您没有阅读该期内容的权限，请续订", ShadowToast.getTextOfLatestToast());

		// A one-day grant covering just 20150801 is enough to read and download it.
		server.grantReadPeriod("zhangsan", "20150801", "20150801");
		login("zhangsan", "123456");
		read.performClick();
		assertEquals(FiguresVreadActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("20150801", GrainnewsData.getId());
		assertFalse(dialog.isShowing());

		// 再打开往期，下载这一期
		click(R.id.rb_paper_bottom_history);
		// The same dialog instance is shown again, so the read and download views found earlier
		// are still valid.
		assertTrue(dialog.isShowing());
		down.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("期已加入下载列表"));
		// The task row exists as soon as the download is queued, before it finishes.
		assertTrue(new DatabaseService(host).isExitByID("20150801", "download_task"));
		waitFor(() -> ShadowToast.getTextOfLatestToast().endsWith("期下载并解压完成"));
		assertTrue(download("20150801", "json/data.json").exists());
	}

	/** 月份格子里写着 d 的那一格 */
	private static TextView dayCell(ViewGroup month, String d) {
		// The first two children are skipped, so the day grid starts at child 2, and every cell
		// there must be a TextView; the first exact text match wins, so "1" never matches "10".
		for (int row = 2; row < month.getChildCount(); row++) {
			ViewGroup r = (ViewGroup) month.getChildAt(row);
			for (int i = 0; i < r.getChildCount(); i++) {
				if (d.equals(((TextView) r.getChildAt(i)).getText().toString())) {
					return (TextView) r.getChildAt(i);
				}
			}
		}
		throw new AssertionError("no day " + d);
	}
}
