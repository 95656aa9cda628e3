/*
 * Tests the online legal-advice sub-page against the test server. One test covers the list, the
 * answered-question detail and asking a question with its login and input checks. Another posts
 * twenty extra questions so the list needs a second page, loaded through the load-more footer. A
 * third checks that failed refreshes and page loads leave the list and footer usable. Questions
 * are posted straight to the submit URL, the same way the ask screen sends them.
 */
package com.talravel.interaction;

import static com.talravel.interaction.InteractionScreen.footer;
import static com.talravel.interaction.InteractionScreen.list;
import static com.talravel.interaction.InteractionScreen.next;
import static com.talravel.interaction.InteractionScreen.pull;
import static com.talravel.interaction.InteractionScreen.pullToRefresh;
import static com.talravel.interaction.InteractionScreen.row;
import static com.talravel.interaction.InteractionScreen.rows;
import static com.talravel.interaction.InteractionScreen.tapRow;
import static com.talravel.interaction.InteractionScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.talravel.R;
import com.talravel.StandInTest;
import com.talravel.activity.LegalDetailActivity;
import com.talravel.activity.LegalToAskActivity;
import com.talravel.activity.LoginActivity;
import com.talravel.app.App;
import com.talravel.http.Url;

/** 在线问法：列表（每页 20 条）→ 详情 → 提问（先登录；标题、内容不能为空）。 */
public class LegalTest extends StandInTest {

	@Test
	public void listDetailAndAsk() {
		InteractionScreen screen = new InteractionScreen();
		// Tag "1" is the legal sub-page under the interaction page.
		Fragment legal = screen.tab(R.id.rb_interaction_bottom_legal, "1");
		ListView lv = list(legal);
		waitFor(() -> rows(lv) == 3);
		// 新的在前；有解答的标“已回复”
		assertEquals("加班费如何计算", text(row(lv, 0), R.id.tv_logcal_advice_title));
		// A question with no answer has an empty reply label; only answered questions show the
		// replied text.
		assertEquals("", text(row(lv, 0), R.id.tv_logcal_advice_reply));
		assertEquals("退租时房东以墙面有污渍为由扣下全部押金。", text(row(lv, 1), R.id.tv_logcal_advice_content));
		assertEquals("已回复", text(row(lv, 1), R.id.tv_logcal_advice_reply));

		// Row 1 is the seeded question that has an answer, so the detail shows lawyer name, answer
		// time and content.
		tapRow(lv, 1);
		LegalDetailActivity detail = Robolectric
				.buildActivity(LegalDetailActivity.class, next(screen.main, LegalDetailActivity.class)).setup().get();
		View d = detail.getWindow().getDecorView();
		assertEquals(detail.getString(R.string.interaction_legal), text(d, R.id.title));
		assertEquals("租房押金不退怎么办", text(d, R.id.tv_logcaladvice_title));
		assertEquals("小陈", text(d, R.id.tv_asker_name));
		assertEquals("2015-07-26 14:30:00", text(d, R.id.tv_asker_time_detail));
		assertEquals("郑律师", text(d, R.id.tv_lawer_name_detail));
		assertEquals("2015-07-27 08:40:00", text(d, R.id.tv_answer_time_detail));
		// Only the start of the answer is checked, because the full text is long.
		assertTrue(text(d, R.id.tv_answer_content_detail).startsWith("正常使用造成的损耗"));

		// 提问要先登录
		View ask = legal.getView().findViewById(R.id.btn_fragment_interaction_legal_toask);
		ask.performClick();
		next(screen.main, LoginActivity.class);
		// Setting uid and user name on App counts as logged in for the ask button below.
		App.setUid("1001");
		App.setUname("zhangsan");
		ask.performClick();
		LegalToAskActivity toAsk = Robolectric
				.buildActivity(LegalToAskActivity.class, next(screen.main, LegalToAskActivity.class)).setup().get();
		assertEquals(toAsk.getString(R.string.legal_toask), text(toAsk.getWindow().getDecorView(), R.id.title));
		EditText title = (EditText) toAsk.findViewById(R.id.et_legal_toask_title);
		EditText content = (EditText) toAsk.findViewById(R.id.et_legal_toask_content);
		View submit = toAsk.findViewById(R.id.btn_legal_toask_submit);
		submit.performClick();
		assertEquals(toAsk.getString(R.string.title_empty), ShadowToast.getTextOfLatestToast());
		// A padded title is accepted, while content made only of spaces is rejected as empty, so
		// both fields are checked after trimming.
		title.setText("  公司不签劳动合同  ");
		content.setText("   ");
		submit.performClick();
		assertEquals(toAsk.getString(R.string.content_empty), ShadowToast.getTextOfLatestToast());
		// A rejected submit keeps the screen open.
		assertFalse(toAsk.isFinishing());

		content.setText("入职半年公司一直不签合同，能要求双倍工资吗？");
		submit.performClick();
		waitFor(toAsk::isFinishing);
		assertEquals(toAsk.getString(R.string.legal_toask_submit_success), ShadowToast.getTextOfLatestToast());

		// 刷新后新问题在最前，提问人是登录的用户，还没有回复
		pullToRefresh(legal);
		waitFor(() -> rows(lv) == 4);
		// The title shows without its padding, so it is trimmed before it is stored.
		assertEquals("公司不签劳动合同", text(row(lv, 0), R.id.tv_logcal_advice_title));
		assertEquals("", text(row(lv, 0), R.id.tv_logcal_advice_reply));
		tapRow(lv, 0);
		LegalDetailActivity mine = Robolectric
				.buildActivity(LegalDetailActivity.class, next(screen.main, LegalDetailActivity.class)).setup().get();
		// The asker is the user name set on App, not the uid sent with the request.
		assertEquals("zhangsan", text(mine.getWindow().getDecorView(), R.id.tv_asker_name));
		assertEquals("入职半年公司一直不签合同，能要求双倍工资吗？",
				text(mine.getWindow().getDecorView(), R.id.tv_question_detail));
	}

	@Test
	public void listIsPagedByTwenty() throws Exception {
		// Posting before the screen opens means the first load already sees 3 seeded + 20 = 23
		// questions.
		askTwenty();
		InteractionScreen screen = new InteractionScreen();
		ListView lv = list(screen.tab(R.id.rb_interaction_bottom_legal, "1"));
		// The first page holds 20, so the footer still offers more.
		waitFor(() -> rows(lv) == 20);
		assertEquals(screen.main.getString(R.string.drop_down_list_footer_default_text), footer(lv));

		// 点“加载更多”取第二页，接在后面；最后一行是最早的问题，点它打开的就是它
		lv.findViewById(R.id.drop_down_list_footer_button).performClick();
		// The second page carries the remaining 3 rows (23 total), appended after the first 20.
		waitFor(() -> rows(lv) > 20);
		int last = rows(lv) - 1;
		// Newest come first, so the last row is the oldest seeded question.
		assertEquals("网购衣服不合身能退吗", text(row(lv, last), R.id.tv_logcal_advice_title));
		// A short second page switches the footer to its no-more text.
		assertEquals(screen.main.getString(R.string.drop_down_list_footer_no_more_text), footer(lv));
		tapRow(lv, last);
		LegalDetailActivity detail = Robolectric
				.buildActivity(LegalDetailActivity.class, next(screen.main, LegalDetailActivity.class)).setup().get();
		// Opening the last row shows that the tap position maps to the appended row, not to a row
		// of the first page.
		assertEquals("小王", text(detail.getWindow().getDecorView(), R.id.tv_asker_name));
	}

	/** 替身停了：下拉刷新、加载更多失败后转圈停下、底栏复原；替身回来后加载更多取的还是第二页，列表不清空 */
	@Test
	public void failedLoadsGoBackToIdle() throws Exception {
		askTwenty();
		InteractionScreen screen = new InteractionScreen();
		Fragment legal = screen.tab(R.id.rb_interaction_bottom_legal, "1");
		ListView lv = list(legal);
		waitFor(() -> rows(lv) == 20);
		String more = screen.main.getString(R.string.drop_down_list_footer_default_text);
		// With the server down, both the refresh and the load-more request fail.
		server.stop();
		try {
			pull(legal);
			lv.findViewById(R.id.drop_down_list_footer_button).performClick();
			// The footer going back to its default text shows the failed load-more reset the
			// footer.
			waitFor(() -> more.equals(footer(lv)));
		} finally {
			startStandIn();
		}
		// The questions are posted again after the restart so the server again holds 23; this
		// assumes it starts over from its seed.
		askTwenty();
		lv.findViewById(R.id.drop_down_list_footer_button).performClick();
		// 20 kept rows + 3 from page two = 23, which shows the list was not cleared and the page
		// number did not move on after the failure.
		waitFor(() -> rows(lv) == 23);
		// Index 22 is the last of 23 rows and holds the oldest question.
		assertEquals("网购衣服不合身能退吗", text(row(lv, 22), R.id.tv_logcal_advice_title));
	}

	/** 另外 20 个提问，列表超过一页 */
	private static void askTwenty() throws Exception {
		for (int i = 1; i <= 20; i++) {
			// Each question is sent as a plain GET to the submit URL for uid "1002"; reading the
			// body to the end waits until the server has handled it.
			try (InputStream in = new URL(Url.getLegalToAskSubmitUrl("1002", "问题" + i, "内容" + i)).openStream()) {
				in.readAllBytes();
			}
		}
	}
}
