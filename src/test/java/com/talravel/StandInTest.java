package com.talravel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

import java.time.Duration;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Server;

/** Base of the tests: runs the app under Robolectric against the backend stand-in, started in-process on Url's address. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

	protected static Server server;

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Setting talravel.standin to "external" uses a server already running at the address
		// instead of starting one.
		if (!"external".equals(System.getProperty("talravel.standin"))) {
			server = Server.start(System.getProperty("talravel.server", "http://127.0.0.1:8080/"));
		}
	}

	@AfterClass
	public static void stopStandIn() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Runs the main looper until the condition holds (replies from the stand-in arrive on other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// Gives up after 10 seconds. Each round idles the main looper so that replies posted to it
		// get delivered.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** 用户下拉刷新：转圈、通知页面（页面两秒后才去取），等转圈停下 */
	public static void refresh(SwipeRefreshLayout swipe, OnRefreshListener listener) {
		// Refreshing is set first; otherwise the wait below would pass at once.
		swipe.setRefreshing(true);
		listener.onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> !swipe.isRefreshing());
	}
}
