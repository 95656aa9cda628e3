package com.talravel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.talravel.R;
import com.talravel.activity.FindPwdInfoActivity;
import com.talravel.activity.UserFindPwdActivity;
import com.talravel.app.App;
import com.talravel.bean.FindPwdBean;
import com.talravel.fragment.FindPwdCardFragment;
import com.talravel.fragment.FindPwdPhoneFragment;

/** 找回密码：手机（短信验证码）或卡号 → 重置密码（不显示原密码一行）→ 用新密码登录。 */
public class FindPwdTest extends UserTest {

	@Test
	public void findByPhoneSetNewPasswordAndLogIn() {
		UserFindPwdActivity a = Robolectric.buildActivity(UserFindPwdActivity.class).setup().get();
		assertTrue(currentTab(a) instanceof FindPwdPhoneFragment);
		requestCode(a, "13800000001");
		type(a, R.id.et_act_regist_check_num, server.users.sentCode("13800000001"));
		click(a, R.id.btn_frag_findpwdphone);
		// Finishing is the sign that verification passed; the intent it started is then taken from
		// the shadow.
		waitFor(a::isFinishing);

		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FindPwdInfoActivity.class.getName(), next.getComponent().getClassName());
		FindPwdInfoActivity b = Robolectric.buildActivity(FindPwdInfoActivity.class, next).setup().get();
		assertEquals("重置密码", text(b, R.id.title));
		// In reset mode the old-password row is GONE.
		assertEquals(View.GONE, b.findViewById(R.id.rl_oldpwd).getVisibility());
		type(b, R.id.et_new_pwd, "secret88");
		type(b, R.id.et_confirm_pwd, "secret89");
		click(b, R.id.btn_submit_change);
		// The mismatch is caught locally, so the toast is read right after the click without
		// waiting.
		assertEquals("新密码两次输入的不一致！", toast());
		type(b, R.id.et_confirm_pwd, "secret88");
		click(b, R.id.btn_submit_change);
		waitFor(b::isFinishing);
		assertEquals("密码修改成功", toast());

		login("zhangsan", "secret88");
		assertEquals("1001", App.getUid());
	}

	@Test
	public void findByCardNeedsTheRightCardPassword() {
		UserFindPwdActivity a = Robolectric.buildActivity(UserFindPwdActivity.class).setup().get();
		click(a, R.id.rb_act_activate_card);
		assertTrue(currentTab(a) instanceof FindPwdCardFragment);
		type(a, R.id.et_frag_findpwd_card, "20150002");
		// Only the card password is wrong here; the server answers with one combined message for
		// card, password or username.
		type(a, R.id.et_act_findpwd_password, "000000");
		type(a, R.id.et_act_findpwd_username, "lisi");
		click(a, R.id.btn_frag_findpwdcard);
		waitForToast("卡号、卡密码或用户名不正确");
		// After a refusal the screen stays open and starts nothing.
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());

		type(a, R.id.et_act_findpwd_password, "999999");
		click(a, R.id.btn_frag_findpwdcard);
		waitFor(a::isFinishing);
		// The next screen receives a FindPwdBean under the "findPwdBean" key; its user id
		// identifies whose password will be reset.
		FindPwdBean bean = (FindPwdBean) shadowOf(a).getNextStartedActivity().getSerializableExtra("findPwdBean");
		assertEquals("1002", bean.getUserId());
	}

	@Test
	public void codeSentToAnotherPhoneIsRefusedByTheServer() {
		UserFindPwdActivity a = Robolectric.buildActivity(UserFindPwdActivity.class).setup().get();
		requestCode(a, "13800000001");
		// The phone is changed after the code was sent, so the code belongs to the first number
		// and the server must reject this pair.
		type(a, R.id.et_act_regist_phone, "13800000002");
		type(a, R.id.et_act_regist_check_num, server.users.sentCode("13800000001"));
		click(a, R.id.btn_frag_findpwdphone);
		waitForToast("验证码不正确");
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
