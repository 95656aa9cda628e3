/*
 * Tests the app update flow from start to finish. The server reports appcode "2", so launching the
 * app shows the update dialog. A tap on its update button downloads the APK under a progress
 * dialog, and the finished download starts an install intent. Both dialogs are then closed. The
 * dialogs are built and clicked on another thread, so every check after an action polls with
 * waitFor instead of asserting at once.
 */
package com.talravel.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.talravel.R;
import com.talravel.StandInTest;

/** 升级：替身报出更高的版本号时弹出升级对话框，“立即更新”下载回复里的 APK 并显示进度，下完后请求安装。 */
public class UpdateTest extends StandInTest {

	/** 最近显示过的对话框（它在另一个线程上建成之前不去碰它） */
	private static Dialog latestWith(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed dialog still counts as shown. If the download finishes before the poll at
		// the progress-dialog step runs, its dialog has already closed, and the poll must still
		// find it.
		boolean shown = d != null && (d.isShowing() || shadowOf(d).hasBeenDismissed());
		// Returning null rather than throwing lets waitFor keep polling until a dialog with that
		// view becomes the latest one.
		return shown && d.findViewById(id) != null ? d : null;
	}

	@Test
	public void newerAppcodeOffersUpdateAndDownloadsTheApk() throws Exception {
		// This must be set before launch, because the update check runs while StartTest.launch
		// brings up the first screen.
		server.setAppcode("2");
		// The download is later expected under Environment.getExternalStorageDirectory(), so
		// storage is reported as mounted before the app looks at it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity welcome = StartTest.launch();

		waitFor(() -> latestWith(R.id.dialog_update_update) != null);
		Dialog dialog = latestWith(R.id.dialog_update_update);
		assertEquals(welcome.getString(R.string.dialog_update_content_wifi),
				((TextView) dialog.findViewById(R.id.dialog_update_content)).getText().toString());
		// 对话框建在 UpdateManager 的线程上，点击也在那个线程上处理（和手机一样）；
		// 等按钮挂到窗口上再交给它的 Handler，挂上之前 post 的点击可能丢掉
		View update = dialog.findViewById(R.id.dialog_update_update);
		waitFor(() -> update.getHandler() != null);
		update.getHandler().post(update::performClick);

		waitFor(() -> latestWith(R.id.update_progress) != null);
		Dialog download = latestWith(R.id.update_progress);
		ProgressBar progress = (ProgressBar) download.findViewById(R.id.update_progress);
		// Peeking does not consume the intent, so the loop can poll for it; getNextStartedActivity
		// on the next line then takes it off the queue.
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent install = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "download/talravel.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		// Compares the downloaded file byte for byte with the APK file the server serves from its
		// data directory.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/talravel.apk")), Files.readAllBytes(apk.toPath()));
		// A value above zero shows the progress bar was advanced at least once during the
		// download.
		assertTrue(progress.getProgress() > 0);

		// 下完：进度框关闭，对话框显示“下载完成”，3 秒后关闭（两个对话框都在 UpdateManager 的线程上，关掉后这个线程才能被复位）
		waitFor(() -> !download.isShowing());
		assertEquals(welcome.getString(R.string.dialog_update_success), ((TextView) dialog.findViewById(R.id.dialog_update_content)).getText().toString());
		// Advancing the main looper's clock by three seconds covers the delay before the success
		// dialog closes; waitFor then absorbs the hop to the dialog's own thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> !dialog.isShowing());
	}
}
