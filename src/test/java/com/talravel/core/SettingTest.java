package com.talravel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.talravel.R;
import com.talravel.StandInTest;
import com.talravel.activity.SettingActivity;
import com.talravel.common.UrlConstant;

/** 设置：检查更新（替身的版本与清单相同），清除缓存。 */
public class SettingTest extends StandInTest {

	@Test
	public void checkUpdateWhenCurrentAndClearCache() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.rl_act_setting_checkUpdate).performClick();
		waitFor(() -> "当前程序为最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// Creates a file under UrlConstant.MyBASEURL so clearing has something to remove.
		File cached = new File(UrlConstant.MyBASEURL, "img/news/a.jpg");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		setting.findViewById(R.id.rl_act_setting_clear).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The directory is gone once the main looper is idle, but the done toast shows only after
		// two more seconds.
		assertFalse(new File(UrlConstant.MyBASEURL).exists());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("缓存清理完毕！", ShadowToast.getTextOfLatestToast());
	}
}
