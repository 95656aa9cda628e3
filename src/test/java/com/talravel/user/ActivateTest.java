package com.talravel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.talravel.R;
import com.talravel.activity.UserActivateActivity;
import com.talravel.activity.UserInfoActivity;
import com.talravel.app.App;
import com.talravel.bean.ActivateBean;
import com.talravel.fragment.ActivateCardFragment;
import com.talravel.fragment.ActivatePhoneFragment;

/** 激活：替身一律拒绝，用户看到它的说明；激活成功后的完善资料表单（带 ActivateBean 打开）。 */
public class ActivateTest extends UserTest {

	@Test
	public void activationByCardAndByPhoneIsRefused() {
		UserActivateActivity a = Robolectric.buildActivity(UserActivateActivity.class).setup().get();
		assertEquals("激 活", text(a, R.id.title));
		assertTrue(((RadioButton) a.findViewById(R.id.rb_act_activate_card)).isChecked());
		assertTrue(currentTab(a) instanceof ActivateCardFragment);
		click(a, R.id.btn_frag_activate);
		// This is read straight after the click without waiting, which works only because the
		// empty-card check runs before any request.
		assertEquals("请输入卡号", toast());

		type(a, R.id.et_frag_activate_card, "20150001");
		type(a, R.id.et_act_activate_password, "888888");
		click(a, R.id.btn_frag_activate);
		waitForToast("该阅读卡无法激活，请联系报社发行部");

		click(a, R.id.rb_act_activate_phone);
		assertTrue(currentTab(a) instanceof ActivatePhoneFragment);
		type(a, R.id.et_frag_activate_phone, "13900000005");
		click(a, R.id.btn_frag_activate);
		waitForToast("该手机号无法开通，请联系报社发行部");

		click(a, R.id.rb_act_activate_card);
		assertTrue(currentTab(a) instanceof ActivateCardFragment);
		// A refusal must leave the screen in place: no activity started, uid "-1" and read count
		// 0, the values these tests see when nobody is logged in.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("-1", App.getUid());
		assertEquals(0, App.getReadCount());
	}

	@Test
	public void profileFormOpenedWithActivateBeanCompletesTheAccount() {
		// 与 ActivateCardFragment.enterUserInfoActivity 相同的打开方式
		ActivateBean bean = new ActivateBean();
		bean.setCode("0");
		bean.setUserId("1002");
		Bundle bundle = new Bundle();
		bundle.putSerializable("activatebean", bean);
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent(App.context, UserInfoActivity.class).putExtras(bundle)).setup().get();
		assertEquals("完善个人资料", text(a, R.id.title));

		requestCode(a, "13900000006");
		type(a, R.id.et_act_regist_username, "lisi2015");
		type(a, R.id.et_act_regist_password, "newpass1");
		type(a, R.id.et_act_regist_password_ensure, "newpass1");
		type(a, R.id.et_act_regist_email, "lisi2015@example.cn");
		// 河北省保定市莲池区，再改选唐山市：旧的区县不跟着发出去
		click(a, R.id.tv_act_regist_province);
		// The indexes follow the lists asserted in RegistTest: province 2 is 河北省, city 2 is 保定市,
		// area 1 is 莲池区, and the later city 1 is 唐山市.
		pick(2);
		click(a, R.id.tv_act_regist_city);
		pick(2);
		click(a, R.id.tv_act_regist_area);
		pick(1);
		click(a, R.id.tv_act_regist_city);
		pick(1);
		type(a, R.id.et_act_regist_check_num, server.users.sentCode("13900000006"));
		click(a, R.id.btn_regist);
		waitFor(a::isFinishing);
		assertEquals("资料完善成功", toast());

		login("lisi2015", "newpass1");
		assertEquals("1002", App.getUid());
		// The stored city reflects the second city pick. County is empty because the area was
		// chosen before the city was changed.
		assertEquals("4", server.users.profile("lisi2015", "city"));
		assertEquals("", server.users.profile("lisi2015", "county"));
	}
}
