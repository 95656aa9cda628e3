/*
 * Tests the account-status poll service, started with an intent taken from the app. After the
 * account moves to another device, the first round posts a notification that opens LoginActivity
 * and resets uid to "-1". Woken early, the poll thread must go back to a timed sleep instead of
 * busy-looping. A boot broadcast starts the service, and a later start intent must end the old
 * thread rather than add a second one. Every test sends ACTION_STOP and joins the thread.
 */
package com.talravel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import com.talravel.activity.LoginActivity;
import com.talravel.app.App;
import com.talravel.http.Url;
import com.talravel.service.PollingBroadCast;
import com.talravel.service.PollingServicetest;

/** 账号状态轮询：登录后查 checkImei；账号移到别的设备时通知并退出；退出后照样每轮休眠，不空转。 */
public class PollTest extends UserTest {

	@Test
	public void pollNotifiesAndLogsOutWhenAccountMovesThenKeepsSleeping() throws Exception {
		LoginActivity l = login("zhangsan", "123456");
		Intent start = shadowOf(l.getApplication()).getNextStartedService();
		// 另一台设备登录并把账号移过去
		assertEquals("7", otherDevice(Url.getLoginLoginUrl("zhangsan", "123456", OTHER_DEVICE)));
		// "7" from the other device shows the account is bound here. The UpLogin request then
		// moves it away with reply "0".
		assertEquals("0", otherDevice(Url.getLoginUpLoginUrl("1001", OTHER_DEVICE)));

		// 服务收到 LoginActivity 发出的启动意图：第一轮立即检查
		ServiceController<PollingServicetest> service = Robolectric.buildService(PollingServicetest.class, start)
				.create().startCommand(0, 1);
		// uid going back to "-1" is the sign that the poll logged the user out.
		waitFor(() -> "-1".equals(App.getUid()));
		NotificationManager nm = (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("您的账号已在其它客户端登录！", n.tickerText.toString());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// 下一轮（不等 60 秒：叫醒休眠中的线程）：已退出，应当再次休眠而不是空转
		Thread poll = pollThread();
		ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		poll.interrupt();
		// The 300 ms pause lets the woken thread run its round before the baseline is taken.
		Thread.sleep(300);
		long cpu = threads.getThreadCpuTime(poll.getId());
		Thread.sleep(500);
		// Less than 50,000,000 ns (50 ms) of CPU time over 500 ms means the thread was mostly
		// idle, not spinning.
		assertTrue("空转", threads.getThreadCpuTime(poll.getId()) - cpu < 50000000L);
		// TIMED_WAITING shows the thread is back in a timed sleep.
		assertEquals(Thread.State.TIMED_WAITING, poll.getState());

		// ACTION_STOP must end the thread; join waits at most 2 s before the state check.
		service.get().onStartCommand(new Intent(PollingServicetest.ACTION_STOP), 0, 2);
		poll.join(2000);
		assertEquals(Thread.State.TERMINATED, poll.getState());
	}

	@Test
	public void bootStartsThePollerAndALaterLoginReplacesIt() throws Exception {
		// 开机：广播接收者启动服务，服务按它发出的意图开始轮询
		new PollingBroadCast().onReceive(App.context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		ServiceController<PollingServicetest> service = Robolectric.buildService(PollingServicetest.class,
				shadowOf(App.getApp()).getNextStartedService()).create().startCommand(0, 1);
		Thread first = pollThread();
		waitAsleep(first);
		// 随后登录：服务再收到启动意图，旧的轮询线程应当结束，不叠加
		service.get().onStartCommand(new Intent(PollingServicetest.ACTION_START), 0, 2);
		first.join(2000);
		assertEquals(Thread.State.TERMINATED, first.getState());
		Thread second = pollThread();
		waitAsleep(second);
		service.get().onStartCommand(new Intent(PollingServicetest.ACTION_STOP), 0, 3);
		second.join(2000);
	}

	/** 等轮询线程查完一轮、进入休眠 */
	private static void waitAsleep(Thread t) {
		// The empty-stack check avoids indexing a thread with no frames. A top frame whose name
		// starts with "sleep" means the thread is inside Thread.sleep.
		waitFor(() -> t.getStackTrace().length > 0 && t.getStackTrace()[0].getMethodName().startsWith("sleep"));
	}

	private static Thread pollThread() {
		Thread found = null;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Threads are matched by class name suffix and only live ones count. If several match,
			// the last one seen wins; none fails the assertion.
			if (t.getClass().getName().endsWith("PollingServicetest$NotifiThread") && t.isAlive()) {
				found = t;
			}
		}
		assertNotNull(found);
		return found;
	}
}
