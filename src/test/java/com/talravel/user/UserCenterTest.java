package com.talravel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.talravel.R;
import com.talravel.activity.UserCenterActivity;
import com.talravel.activity.UserChangeInfoActivity;
import com.talravel.activity.UserChangePwdActivity;
import com.talravel.app.App;
import com.talravel.http.Url;

/** 个人中心：改密码，凭验证码改手机和邮箱，退出（替身与本机都退出）。 */
public class UserCenterTest extends UserTest {

	@Test
	public void changePasswordAndContactsThenLogOut() throws Exception {
		login("zhangsan", "123456");
		UserCenterActivity c = Robolectric.buildActivity(UserCenterActivity.class).setup().get();

		click(c, R.id.ll_change_password);
		UserChangePwdActivity p = Robolectric
				.buildActivity(UserChangePwdActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
		type(p, R.id.et_old_pwd, "123456");
		type(p, R.id.et_new_pwd, "zs654321");
		type(p, R.id.et_confirm_pwd, "zs654321");
		click(p, R.id.btn_submit_change);
		waitFor(p::isFinishing);
		assertEquals("密码修改成功", toast());

		click(c, R.id.ll_change_info);
		UserChangeInfoActivity i = Robolectric
				.buildActivity(UserChangeInfoActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
		assertEquals("zhangsan", text(i, R.id.tv_username));
		requestCode(i, "13900000007");
		type(i, R.id.et_act_regist_email, "zs@example.cn");
		click(i, R.id.bt_act_regist_get_check_email);
		waitForToast("验证码已发至您的邮箱，请查收");
		type(i, R.id.et_act_regist_check_num, server.users.sentCode("13900000007"));
		// A wrong email code is caught locally, so the toast is read without waiting.
		type(i, R.id.et_act_regist_check_email, "000000");
		click(i, R.id.btn_regist);
		assertEquals("邮箱验证码错误", toast());
		type(i, R.id.et_act_regist_check_email, server.users.sentCode("zs@example.cn"));
		click(i, R.id.btn_regist);
		waitFor(i::isFinishing);
		assertEquals("资料修改成功", toast());

		click(c, R.id.btn_exit);
		waitFor(c::isFinishing);
		// Logged out means uid "-1" and an empty name.
		assertEquals("-1", App.getUid());
		// After logout, a login from the other device with the new phone and password gets "0", so
		// the binding here was released.
		assertEquals("", App.getUname());
		// 替身也解除了本机的绑定：另一台设备用新手机号、新密码登录，不再被问
		assertEquals("0", otherDevice(Url.getLoginLoginUrl("13900000007", "zs654321", OTHER_DEVICE)));
	}

	@Test
	public void wrongOldPasswordIsRefused() {
		login("zhangsan", "123456");
		UserChangePwdActivity p = Robolectric.buildActivity(UserChangePwdActivity.class).setup().get();
		type(p, R.id.et_old_pwd, "000000");
		type(p, R.id.et_new_pwd, "abcdef");
		type(p, R.id.et_confirm_pwd, "abcdef");
		click(p, R.id.btn_submit_change);
		waitForToast("原密码不正确");
		// The server refuses the wrong old password, and the screen stays open.
		assertFalse(p.isFinishing());
	}

	@Test
	public void newPhoneNeedsTheCodeSentToIt() {
		login("lisi", "654321");
		UserChangeInfoActivity i = Robolectric.buildActivity(UserChangeInfoActivity.class).setup().get();
		requestCode(i, "13900000021");
		// The phone is changed after the code was sent, so the code no longer matches the number.
		type(i, R.id.et_act_regist_phone, "13900000022");
		type(i, R.id.et_act_regist_check_num, server.users.sentCode("13900000021"));
		click(i, R.id.btn_regist);
		waitForToast("验证码不正确");
		assertFalse(i.isFinishing());
	}
}
