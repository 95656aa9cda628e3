package com.talravel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.talravel.R;
import com.talravel.activity.MyOrderActivity;
import com.talravel.activity.RenewActivity;
import com.talravel.app.App;

/** 我的订单：按页加载（每页 20 条）；卡合并被替身拒绝，登录与阅读期不变。 */
public class MyOrderTest extends UserTest {

	@Test
	public void ordersArePagedAndCardMergeIsRefused() {
		grantYears("zhangsan");
		login("zhangsan", "123456");
		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// Counts only order rows; the first page holds 20 of the 21 orders.
		waitFor(() -> orders(lv) == 20);
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("电子报阅读", ((TextView) first.findViewById(R.id.tv_myorder_name)).getText().toString());
		// The first row is the earliest period, 1990.
		assertEquals("19900101至19901231", ((TextView) first.findViewById(R.id.tv_myorder_time)).getText().toString());

		// 加载更多
		footer(lv).performClick();
		// The second page holds the single remaining order.
		waitFor(() -> orders(lv) == 21);

		click(a, R.id.right_text);
		RenewActivity r = Robolectric.buildActivity(RenewActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		assertEquals("卡合并", text(r, R.id.title));
		click(r, R.id.btn_act_renew_renew);
		assertEquals("请输入卡号", toast());
		type(r, R.id.et_act_renew_card, "20150009");
		type(r, R.id.et_act_renew_password, "123123");
		click(r, R.id.btn_act_renew_renew);
		waitForToast("该阅读卡无法续费，请联系报社发行部");
		assertNull(shadowOf(r).getNextStartedActivity());
		assertEquals("1001", App.getUid());
		// The count stays at 21, one per granted year, after the refused merge.
		assertEquals(21, App.getReadCount());
	}

	@Test
	public void loadMoreFailingWhileTheServerIsDownCanBeTriedAgain() throws Exception {
		grantYears("lisi");
		login("lisi", "654321");
		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> orders(lv) == 20);

		View more = footer(lv);
		server.stop();
		try {
			more.performClick();
			// 加载失败：底栏回到可点
			waitFor(more::isEnabled);
		} finally {
			startStandIn();
		}
		// The grants are made again after startStandIn, before the retry, so the second page has
		// an order to return.
		grantYears("lisi");
		more.performClick();
		// 再点一次加载的仍是第 2 页
		waitFor(() -> orders(lv) == 21);
	}

	/** 1990 至 2010 年，每年一个阅读期：21 条订单 */
	private static void grantYears(String user) {
		// 1990 through 2010 inclusive gives 21 periods, one more than a page.
		for (int y = 1990; y <= 2010; y++) {
			server.grantReadPeriod(user, y + "0101", y + "1231");
		}
	}

	private static View footer(ListView lv) {
		ListAdapter ad = lv.getAdapter();
		// The footer is the adapter's last position; its button is looked up inside that row's
		// view.
		return ad.getView(ad.getCount() - 1, null, lv).findViewById(R.id.drop_down_list_footer_button);
	}

	private static int orders(ListView lv) {
		// Subtracting the footer views leaves only order rows, e.g. 21 adapter items with one
		// footer give 20.
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}
}
