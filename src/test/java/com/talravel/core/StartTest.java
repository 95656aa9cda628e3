/*
 * Starts the app from the manifest's launcher entry and checks the welcome screen's timing. With
 * network, it waits for the version request to finish, then opens MainActivity exactly two seconds
 * later and finishes itself; without network, it also opens MainActivity after two seconds.
 */
package com.talravel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.talravel.R;
import com.talravel.StandInTest;
import com.talravel.activity.MainActivity;
import com.talravel.app.App;
import com.talravel.http.VolleyTool;

/** 启动：像手机一样从清单里的启动界面开始，先问版本，2 秒后进主界面。 */
public class StartTest extends StandInTest {

	/** 按清单解析出启动界面（MAIN/LAUNCHER）并启动它 */
	static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher class is taken from the resolved intent rather than named here, so the test
		// follows whatever the manifest declares.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void launcherChecksVersionThenOpensMain() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		RequestQueue queue = VolleyTool.getInstance(App.context).getmRequestQueue();
		AtomicBoolean replied = new AtomicBoolean();
		// Flags the end of any request on the shared queue, whether reply or error; it is attached
		// before launch so the version request cannot finish unseen, and removed afterwards.
		RequestQueue.RequestFinishedListener<Object> listener = (Request<Object> r) -> replied.set(true);
		queue.addRequestFinishedListener(listener);

		Activity welcome = launch();
		assertNotNull(welcome.findViewById(R.id.iv_act_welcome));
		waitFor(replied::get);
		queue.removeRequestFinishedListener(listener);
		// 版本是最新的：回复之后 2 秒才进主界面
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
		// With 1999 ms advanced nothing has started yet, and one more millisecond starts
		// MainActivity, which pins the delay at exactly 2000 ms after the reply.
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		// Builds the started screen from the same intent to show that it opens without throwing.
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		System.out.println("opened: " + main.getClass().getName());
	}

	@Test
	public void withoutNetworkOpensMainAfterTwoSeconds() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clears the shadow's active network so the app sees no connection; no request is waited
		// for here.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity welcome = launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}
}
