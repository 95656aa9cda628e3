package com.talravel.user;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.talravel.R;
import com.talravel.StandInTest;
import com.talravel.activity.LoginActivity;
import com.talravel.app.App;

/** 账号测试的公共部分：本机设备号、填写与点击、经登录界面登录、另一台设备直接请求替身。 */
public abstract class UserTest extends StandInTest {

	static final String OTHER_DEVICE = "device-b";

	@Before
	public void giveThisDeviceAnId() {
		// 取不到 IMEI 时 Utils.getIMEI 用 ANDROID_ID；有了设备号才能与另一台设备区分
		Settings.Secure.putString(App.context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling the main looper runs the tasks the click posted before the caller asserts.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitForToast(String text) {
		// Only the most recent toast is compared, so a match followed by a different toast is
		// missed.
		waitFor(() -> text.equals(toast()));
	}

	/** 填手机号、点“获取验证码”，等到“已发送”的提示 */
	static void requestCode(Activity a, String phone) {
		type(a, R.id.et_act_regist_phone, phone);
		click(a, R.id.bt_act_regist_get_check_num);
		// Waits for the server's "sent" toast so the code exists before the test reads it.
		waitForToast("验证码已发至您的手机，请查收");
	}

	/** 激活、找回密码界面当前显示的那一页 */
	static Object currentTab(FragmentActivity a) {
		// The activation and password-recovery screens both host their tabs in this container id.
		return a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent_fragment_activate);
	}

	/** 在登录界面登录并等到登录完成 */
	static LoginActivity login(String name, String pwd) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.et_act_login_username, name);
		type(a, R.id.et_act_login_password, pwd);
		click(a, R.id.btn_act_login_login);
		// Finishing is the sign that login completed.
		waitFor(a::isFinishing);
		return a;
	}

	/** 另一台设备直接请求替身（地址由 Url 拼出），返回回复的 code */
	static String otherDevice(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// Reads the whole body as UTF-8 JSON and returns its "code"; a reply without "code"
			// throws.
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("code");
		}
	}

	/** 在刚弹出的省/市/区县列表里点第 i 项，返回列表显示的全部名称 */
	static List<String> pick(int i) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) d.findViewById(R.id.lv_popu_window);
		List<String> names = new ArrayList<String>();
		for (int k = 0; k < lv.getAdapter().getCount(); k++) {
			View item = lv.getAdapter().getView(k, null, lv);
			names.add(((TextView) item.findViewById(R.id.tv_drop_down_item)).getText().toString());
		}
		// Names are read before clicking row i, and the dialog must be dismissed afterwards.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		idle();
		assertFalse(d.isShowing());
		return names;
	}
}
