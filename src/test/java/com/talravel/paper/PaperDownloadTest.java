/*
 * Tests the paper section's download flow against the test server. It covers starting a download
 * from an older-issue cell and the gates in front of it, the row written to the download table,
 * and the unzipped files. It also covers the download-manager tab's pause, resume, offline reading
 * and delete. Several tests hold the server's monitor to freeze a transfer mid-reply, act on the
 * UI, then release it. Each step checks the download table, read through rows(), and
 * ControlScheduler's controller lookup. Three of the four tests end by asserting that no exception
 * escaped a background thread.
 */
package com.talravel.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.talravel.R;
import com.talravel.bean.NewsBean;
import com.talravel.common.UrlConstant;
import com.talravel.paper.activity.FiguresVreadActivity;
import com.talravel.paper.data.DownTaskItem;
import com.talravel.paper.data.GrainnewsData;
import com.talravel.paper.db.DatabaseService;
import com.talravel.paper.task.ControlScheduler;
import com.talravel.paper.task.TaskController;
import com.talravel.utils.FileUtils;

import standin.Server;

/** 从往期下载一期（xfzb.db 里一行，zip 取来解压，提示完成）；下载管理：进度、暂停继续、离线阅读、删除。 */
public class PaperDownloadTest extends PaperTestBase {

	/** 下载线程里没接住的异常（在手机上就是闪退） */
	private final List<Throwable> crashes = new ArrayList<Throwable>();

	/**
	 * Installs a process-wide handler so an exception escaping a download thread is recorded
	 * instead of lost; comparing crashes.toString() with "[]" makes a failure print the
	 * exceptions.
	 */
	@Before
	public void catchCrashes() {
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
	}

	@After
	public void stopCatching() {
		// Clears the handler so later test classes do not keep appending to this instance's list.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** 往期的下载按钮：要阅读期和 SD 卡；下完解压到 /xfzb/download/<id>/ 并提示 */
	@Test
	public void downloadFromTheRowsUnzipsAndToasts() throws Exception {
		showPaper();
		View down = cell("2015年07月25日").findViewById(R.id.paper_item_down);
		login("lisi", "654321");
		// lisi has no read period granted here, so this click must stop at the permission check.
		down.performClick();
		assertEquals("您没有阅读该期内容的权限，请续订", ShadowToast.getTextOfLatestToast());

		// The granted range covers 20150725, so the next click passes the permission check and
		// reaches the storage check.
		server.grantReadPeriod("zhangsan", "20150701", "20150731");
		login("zhangsan", "123456");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		down.performClick();
		assertEquals("未检测到SD卡", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Neither refused click may leave a row in the download table.
		assertTrue(rows().isEmpty());

		down.performClick();
		assertEquals("2015年07月25日期已加入下载列表", ShadowToast.getTextOfLatestToast());
		// The completion toast is the only signal that the background download and unzip both
		// finished.
		waitFor(() -> "2015年07月25日期下载并解压完成".equals(ShadowToast.getTextOfLatestToast()));
		List<DownTaskItem> rows = rows();
		assertEquals(1, rows.size());
		assertEquals("20150725", rows.get(0).getId());
		assertEquals(DownTaskItem.FINISHED, rows.get(0).getStatus());
		// The archive is unpacked under the issue's own folder, and the zip itself is removed
		// afterwards.
		assertTrue(download("20150725", "json/data.json").exists());
		assertTrue(download("20150725", "json/page/v2.json").exists());
		assertTrue(download("20150725", "page/page_01.jpg").exists());
		assertTrue(download("20150725", "html/20150725a01.html").exists());
		assertFalse(download("20150725", "20150725.zip").exists());
		assertEquals("[]", crashes.toString());
	}

	/** 下载管理：下载中暂停、再进来看到进度、继续到完成；断开替身也能读；删除 */
	@Test
	public void downloadsTabPausesResumesReadsOfflineAndDeletes() throws Exception {
		showPaper();
		server.grantReadPeriod("zhangsan", "20150701", "20150731");
		login("zhangsan", "123456");
		View item;
		synchronized (server) {
			// 替身处理请求时持有自己的锁：拿住它，下载就停在等回复上
			cell("2015年07月18日").findViewById(R.id.paper_item_down).performClick();
			// Waiting for STARTED makes sure the transfer is already blocked on the server's reply
			// before the tab opens.
			waitFor(() -> ControlScheduler.getControllerById("20150718") != null
					&& ControlScheduler.getControllerById("20150718").getCurrentStatus() == TaskController.STARTED);
			click(R.id.rb_paper_bottom_download);
			waitFor(() -> host.findViewById(R.id.figures_download_play) != null);
			item = host.findViewById(R.id.figures_download_play);
			assertEquals(R.drawable.figures_download_pause, drawableOf(item));
			// The time label must be followed by a yyyy-MM-dd HH:mm:ss timestamp.
			assertTrue(text(host, R.id.figures_download_time).matches("下载时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
			// Pausing flips the icon to play at once on the UI thread, even though the transfer is
			// still blocked.
			item.performClick();
			assertEquals(R.drawable.figures_download_play, drawableOf(item));
		}
		// Once the lock is released the pending reply goes through, and the row is saved with
		// state PAUSE.
		waitFor(() -> rows().get(0).getState() == DownTaskItem.PAUSE);
		// The partial zip stays on disk and has not been unpacked, so resuming has bytes to
		// continue from.
		long part = download("20150718", "20150718.zip").length();
		assertTrue(part > 0);
		assertFalse(download("20150718", "json").exists());

		// 再进下载页（自动继续是默认的开）：按钮说了算，停在暂停，进度条是已下的部分
		click(R.id.rb_paper_bottom_page);
		click(R.id.rb_paper_bottom_download);
		// Re-entering the tab builds a new item view; waiting until it differs from the old one
		// ensures the list was rebuilt.
		waitFor(() -> host.findViewById(R.id.figures_download_play) != item);
		int progress = ((ProgressBar) host.findViewById(R.id.figures_download_item_progress)).getProgress();
		// Strictly between 0 and 100 shows the progress bar reflects the partial size, not empty
		// or complete.
		assertTrue(progress > 0 && progress < 100);
		assertEquals(R.drawable.figures_download_play, drawableOf(host.findViewById(R.id.figures_download_play)));

		click(R.id.figures_download_play);
		// 完成提示是下载线程在更新界面之后发的广播：等到它，界面也已更新
		waitFor(() -> "2015年07月18日期下载并解压完成".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shown(host.findViewById(R.id.figures_download_finished_layout)));
		assertEquals(100, ((ProgressBar) host.findViewById(R.id.figures_download_item_progress)).getProgress());
		assertEquals(DownTaskItem.FINISHED, rows().get(0).getStatus());
		assertTrue(download("20150718", "json/data.json").exists());

		// 离线阅读：替身停了，版面、热区、文章都来自解压的文件
		server.stop();
		// The server is restarted in finally so a failed assertion does not leave later tests
		// offline.
		try {
			click(R.id.figures_download_finished_read);
			Intent read = nextStarted();
			assertEquals(FiguresVreadActivity.class.getName(), read.getComponent().getClassName());
			Activity reader = Robolectric.buildActivity(FiguresVreadActivity.class, read).setup().get();
			waitPageImage(reader);
			// True means the reader is serving this issue from the unpacked files.
			assertTrue(GrainnewsData.isExistByDown());
			assertEquals("第01版要闻", text(reader, R.id.title));
			touch(page(reader), 100, 100);
			visibleHotspots(page(reader)).get(0).performClick();
			NewsBean bean = (NewsBean) nextStarted().getSerializableExtra("newsbean");
			// The article link points at the unpacked html file, not at the server.
			assertEquals("file://" + UrlConstant.DOWNLOAD_ROOT_CATALOG + "20150718/html/20150718a01.html", bean.getHtml());
		} finally {
			startStandIn();
		}
		// 之后在线读另一期，不去找本地文件
		GrainnewsData.setId("20150801");
		Activity online = Robolectric.buildActivity(FiguresVreadActivity.class).setup().get();
		waitPageImage(online);
		// Reading a different issue online must clear the local-files flag set by the offline
		// read.
		assertFalse(GrainnewsData.isExistByDown());

		// 删除：确认后记录和文件夹都没了
		click(R.id.figures_download_finished_delete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the deletion's posted work before the table, folder and list
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(rows().isEmpty());
		// An empty relative path names the issue folder itself.
		assertFalse(download("20150718", "").exists());
		assertNull(host.findViewById(R.id.figures_download_play));
		assertEquals("暂无下载内容", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", crashes.toString());
	}

	/** 下载中点删除又取消：接着下，再点是暂停；服务器不认 Range 也下得对；zip 不全不去读；确认删除不压低界面线程 */
	@Test
	public void cancelledDeleteGoesOnAndFullReplyIsNotAppended() throws Exception {
		showPaper();
		server.grantReadPeriod("zhangsan", "20150701", "20150731");
		login("zhangsan", "123456");
		// Clicking delete while the transfer is frozen pauses it and opens a confirmation dialog,
		// which is left open here.
		synchronized (server) {
			cell("2015年07月18日").findViewById(R.id.paper_item_down).performClick();
			waitFor(() -> ControlScheduler.getControllerById("20150718") != null
					&& ControlScheduler.getControllerById("20150718").getCurrentStatus() == TaskController.STARTED);
			click(R.id.rb_paper_bottom_download);
			waitFor(() -> host.findViewById(R.id.figures_download_play) != null);
			click(R.id.figures_download_delete_unfinish);
		}
		waitFor(() -> rows().get(0).getState() == DownTaskItem.PAUSE);
		// With the server held again, cancelling the dialog resumes the task (state PLAY), and a
		// further click pauses it, shown by the play icon.
		synchronized (server) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			waitFor(() -> rows().get(0).getState() == DownTaskItem.PLAY);
			click(R.id.figures_download_play);
			assertEquals(R.drawable.figures_download_play, drawableOf(host.findViewById(R.id.figures_download_play)));
		}
		waitFor(() -> rows().get(0).getState() == DownTaskItem.PAUSE);
		// ignoreRange makes the server answer the resumed request with the whole file; finally
		// restores it so other tests get ranged replies.
		Server.ignoreRange = true;
		try {
			click(R.id.figures_download_play);
			waitFor(() -> "2015年07月18日期下载并解压完成".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Server.ignoreRange = false;
		}
		// Fetching the same URL directly gives the full archive, so finishedSize equal to its
		// length shows the full reply replaced the partial file rather than being added to it.
		byte[] zip = new URL(rows().get(0).getUrl()).openStream().readAllBytes();
		assertEquals(zip.length, rows().get(0).getFinishedSize());
		// A finished task must no longer be registered with ControlScheduler.
		assertNull(ControlScheduler.getControllerById("20150718"));

		// zip 不全：再解压失败就不打开阅读器
		FileUtils.deleteFile(download("20150718", "json"));
		// Removing the unpacked json folder makes reading unzip again, and the half-length zip
		// makes that fail, so no activity may start.
		Files.write(download("20150718", "20150718.zip").toPath(), Arrays.copyOf(zip, zip.length / 2));
		click(R.id.figures_download_finished_read);
		assertNull(nextStarted());

		click(R.id.figures_download_finished_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The confirmed delete runs on the test's thread, whose priority must stay NORM_PRIORITY
		// afterwards.
		assertEquals(Thread.NORM_PRIORITY, Thread.currentThread().getPriority());
		assertEquals("[]", crashes.toString());
	}

	/** 下载中替身断了：提示下载失败，下载管理里的行去掉，任务不再占着执行队列 */
	@Test
	public void failedDownloadLeavesTheRowsAndTheScheduler() throws Exception {
		showPaper();
		server.grantReadPeriod("zhangsan", "20150701", "20150731");
		login("zhangsan", "123456");
		try {
			synchronized (server) {
				cell("2015年07月18日").findViewById(R.id.paper_item_down).performClick();
				waitFor(() -> ControlScheduler.getControllerById("20150718") != null
						&& ControlScheduler.getControllerById("20150718").getCurrentStatus() == TaskController.STARTED);
				click(R.id.rb_paper_bottom_download);
				waitFor(() -> host.findViewById(R.id.figures_download_play) != null);
				// Stopping the server while the transfer waits on it makes the download fail once
				// the lock is released.
				server.stop();
			}
			// Both conditions are needed: the failure must toast and also remove the row.
			waitFor(() -> ShadowToast.showedToast("下载失败") && rows().isEmpty());
		} finally {
			startStandIn();
		}
		assertNull(ControlScheduler.getControllerById("20150718"));
	}

	/**
	 * Builds a new DatabaseService each call, so polled conditions see whatever the download
	 * thread has written.
	 */
	private List<DownTaskItem> rows() {
		return new DatabaseService(host).getAllDownloadData();
	}

	/**
	 * Compares icons by the resource id Robolectric recorded when the drawable was created.
	 */
	private static int drawableOf(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}
}
