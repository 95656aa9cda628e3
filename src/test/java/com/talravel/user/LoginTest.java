package com.talravel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import com.talravel.R;
import com.talravel.activity.LoginActivity;
import com.talravel.app.App;
import com.talravel.http.Url;
import com.talravel.service.PollingServicetest;

/** 登录：保存用户与阅读期、启动账号状态轮询；账号绑在别的设备上时问是否移到本机。 */
public class LoginTest extends UserTest {

	@Test
	public void loginKeepsUserAndGrantedPeriodsAndStartsThePoll() {
		// The period is granted before login so it appears in the login reply and gets stored as
		// period 0.
		server.grantReadPeriod("zhangsan", "20150101", "20150630");
		LoginActivity a = login("zhangsan", "123456");

		assertEquals("登录成功", toast());
		assertEquals("1001", App.getUid());
		assertEquals("zhangsan", App.getUname());
		assertEquals(1, App.getReadCount());
		assertEquals("20150101", App.getReadStart("starttime0"));
		assertEquals("20150630", App.getReadEnd("endtime0"));
		// The first service started after login must be the poll service.
		Intent poll = shadowOf(a.getApplication()).getNextStartedService();
		assertEquals(PollingServicetest.class.getName(), poll.getComponent().getClassName());
	}

	@Test
	public void accountOnAnotherDeviceIsMovedHereWhenTheUserAgrees() throws Exception {
		server.grantReadPeriod("lisi", "20160101", "20161231");
		// Logging in from OTHER_DEVICE first binds the account there; the reply code is "0".
		assertEquals("0", otherDevice(Url.getLoginLoginUrl("lisi", "654321", OTHER_DEVICE)));

		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.et_act_login_username, "lisi");
		type(a, R.id.et_act_login_password, "654321");
		click(a, R.id.btn_act_login_login);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows R.string.login_need_again, and uid stays "-1" until the user agrees.
		assertEquals(a.getString(R.string.login_need_again), shadowOf(ask).getMessage().toString());
		assertEquals("-1", App.getUid());

		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
		assertEquals("1002", App.getUid());
		assertEquals("lisi", App.getUname());
		assertEquals("20161231", App.getReadEnd("endtime0"));
		// Once moved here, the other device's next login gets "7", the same reply PollTest uses
		// when the account sits on another device.
		assertEquals(PollingServicetest.class.getName(),
				shadowOf(a.getApplication()).getNextStartedService().getComponent().getClassName());
		// 账号已在本机：那台设备再登录就要问它了
		assertEquals("7", otherDevice(Url.getLoginLoginUrl("lisi", "654321", OTHER_DEVICE)));
	}

	@Test
	public void missingOrWrongPasswordDoesNotLogIn() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.et_act_login_username, "zhangsan");
		click(a, R.id.btn_act_login_login);
		// The missing password is checked locally, so the toast is read without waiting.
		assertEquals("请输入密码", toast());

		type(a, R.id.et_act_login_password, "000000");
		click(a, R.id.btn_act_login_login);
		waitForToast("用户名或密码错误");
		assertEquals("-1", App.getUid());
		// A failed login must not start the poll service.
		assertNull(shadowOf(a.getApplication()).getNextStartedService());
	}
}
