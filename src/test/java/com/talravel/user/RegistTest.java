package com.talravel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.talravel.R;
import com.talravel.activity.UserChangePwdActivity;
import com.talravel.activity.UserRegistActivity;
import com.talravel.app.App;

/** 注册：短信验证码、省市区选择（assets 里的数据）、表单检查、注册后可以登录。 */
public class RegistTest extends UserTest {

	@Test
	public void registerWithSmsCodeAndRegion() {
		UserRegistActivity a = Robolectric.buildActivity(UserRegistActivity.class).setup().get();
		requestCode(a, "13900000003");
		// The button text ends in the retry-countdown suffix once the code has been sent.
		waitFor(() -> text(a, R.id.bt_act_regist_get_check_num).endsWith("秒后重试"));

		click(a, R.id.tv_act_regist_province);
		// pick returns every name listed and clicks index 2.
		assertEquals(Arrays.asList("北京市", "天津市", "河北省"), pick(2));
		click(a, R.id.tv_act_regist_city);
		assertEquals(Arrays.asList("石家庄市", "唐山市", "保定市"), pick(2));
		click(a, R.id.tv_act_regist_area);
		assertEquals(Arrays.asList("竞秀区", "莲池区"), pick(1));
		assertEquals("河北省保定市莲池区",
				text(a, R.id.tv_act_regist_province) + text(a, R.id.tv_act_regist_city) + text(a, R.id.tv_act_regist_area));
		// 再只改选北京市：河北的市和区县不跟着发出去
		click(a, R.id.tv_act_regist_province);
		// Only the province is re-picked; city and area are left as they were.
		pick(0);

		type(a, R.id.et_act_regist_username, "wangwu01");
		type(a, R.id.et_act_regist_password, "abc123");
		type(a, R.id.et_act_regist_password_ensure, "abc123");
		type(a, R.id.et_act_regist_email, "wangwu@example.com");
		type(a, R.id.et_act_regist_realname, "王五");
		type(a, R.id.et_act_regist_address, "保定市莲池区裕华西路1号");
		type(a, R.id.et_act_regist_zipcode, "071000");
		// 一处疏忽：验证码没填
		click(a, R.id.btn_regist);
		// The missing code is caught locally, so the toast is read without waiting.
		assertEquals("请输入手机验证码", toast());

		type(a, R.id.et_act_regist_check_num, server.users.sentCode("13900000003"));
		click(a, R.id.btn_regist);
		waitFor(a::isFinishing);
		assertEquals("注册成功", toast());
		// Registering does not log in; uid stays "-1".
		assertEquals("-1", App.getUid());

		login("wangwu01", "abc123");
		assertEquals("wangwu01", App.getUname());
		assertEquals("1", server.users.profile("wangwu01", "province"));
		// The concatenation is empty only if both city and county are empty.
		assertEquals("", server.users.profile("wangwu01", "city") + server.users.profile("wangwu01", "county"));
	}

	@Test
	public void wrongCodeTakenNameAndCityBeforeProvinceAreRefused() {
		UserRegistActivity a = Robolectric.buildActivity(UserRegistActivity.class).setup().get();
		click(a, R.id.tv_act_regist_city);
		// Picking a city before a province is refused locally.
		assertEquals("请输入省份", toast());

		requestCode(a, "13900000009");
		type(a, R.id.et_act_regist_username, "zhangsan");
		type(a, R.id.et_act_regist_password, "abc123");
		type(a, R.id.et_act_regist_password_ensure, "abc123");
		type(a, R.id.et_act_regist_email, "zs2@example.com");
		type(a, R.id.et_act_regist_check_num, "wrong");
		click(a, R.id.btn_regist);
		assertEquals("手机验证码错误", toast());
		// The local check also clears the code field.
		assertEquals("", text(a, R.id.et_act_regist_check_num));

		type(a, R.id.et_act_regist_check_num, server.users.sentCode("13900000009"));
		click(a, R.id.btn_regist);
		// The correct code passes the local check; the username clash comes from the server.
		waitForToast("用户名已存在");
		assertFalse(a.isFinishing());
	}

	@Test
	public void serverChecksTheCodeAndNoPasswordIsInAUrl() {
		UserRegistActivity a = Robolectric.buildActivity(UserRegistActivity.class).setup().get();
		requestCode(a, "13900000011");
		// 发到 A 的验证码，拿来注册 B：替身拒绝
		type(a, R.id.et_act_regist_phone, "13900000012");
		type(a, R.id.et_act_regist_check_num, server.users.sentCode("13900000011"));
		type(a, R.id.et_act_regist_username, "zhaoliu01");
		type(a, R.id.et_act_regist_password, "pw7788");
		type(a, R.id.et_act_regist_password_ensure, "pw7788");
		type(a, R.id.et_act_regist_email, "zhaoliu@example.com");
		click(a, R.id.btn_regist);
		waitForToast("验证码不正确");
		assertFalse(a.isFinishing());
		// Restoring the original number makes the same code valid.
		type(a, R.id.et_act_regist_phone, "13900000011");
		click(a, R.id.btn_regist);
		waitFor(a::isFinishing);

		// 登录、改密码：密码都在 POST 正文里，替身的访问日志（地址）里没有
		login("zhaoliu01", "pw7788");
		UserChangePwdActivity p = Robolectric.buildActivity(UserChangePwdActivity.class).setup().get();
		type(p, R.id.et_old_pwd, "pw7788");
		type(p, R.id.et_new_pwd, "pw8899");
		type(p, R.id.et_confirm_pwd, "pw8899");
		click(p, R.id.btn_submit_change);
		waitFor(p::isFinishing);
		assertEquals("密码修改成功", toast());
		// Confirms the log contains the registration request, so the loop below checks real
		// traffic.
		assertTrue(server.servedUris().stream().anyMatch(u -> u.contains("user/regist")));
		for (String uri : server.servedUris()) {
			// Neither the old nor the new password may appear in any served URI.
			assertFalse(uri, uri.contains("pw7788") || uri.contains("pw8899"));
		}
	}
}
