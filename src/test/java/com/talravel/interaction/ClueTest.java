/*
 * Runs the news-clue sub-page end to end against the test server. It checks the three row layouts,
 * then the login gate on publishing and the detail page. It then follows supplying a clue while
 * logged out and logged in, and the comment list opened from the reply count. Last it publishes a
 * new clue and checks the refreshed list. Steps share one InteractionScreen and its list view, so
 * later assertions depend on what earlier steps posted. For example, the reply count read at the
 * end is the seeded 2 plus the one supplied here.
 */
package com.talravel.interaction;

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

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.talravel.R;
import com.talravel.StandInTest;
import com.talravel.activity.ClueDetailActivity;
import com.talravel.activity.ClueToPublishActivity;
import com.talravel.activity.ClueToSupplyActivity;
import com.talravel.activity.LoginActivity;
import com.talravel.activity.NewsCommentActivity;
import com.talravel.app.App;
import com.talravel.bean.NewsBean;

/** 新闻线索：列表（一张图或三张图）→ 详情 → 提供线索（类型 "3" 的评论）→ 看评论 → 发布新线索（先登录）。 */
public class ClueTest extends StandInTest {

	@Test
	public void listDetailSupplyCommentsAndPublish() {
		InteractionScreen screen = new InteractionScreen();
		// Tag "2" is the child-fragment tag under which the interaction page keeps the clue
		// sub-page.
		Fragment clues = screen.tab(R.id.rb_interaction_bottom_clues, "2");
		ListView lv = list(clues);
		// The list fills asynchronously after the tab switch, so the test waits for the three
		// seeded rows before reading any of them.
		waitFor(() -> rows(lv) == 3);
		// 新的在前：无图、一张小图、三张图
		View noPic = row(lv, 0);
		assertEquals("商场促销先涨价后打折", text(noPic, R.id.item_title));
		// The row adapter picks the layout from the picture count: with no picture the left image
		// is GONE; with one it is VISIBLE (row 1); with three the image strip is shown and the top
		// layout hidden.
		assertEquals(View.GONE, noPic.findViewById(R.id.left_image).getVisibility());
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.left_image).getVisibility());
		View threePics = row(lv, 2);
		assertEquals(View.VISIBLE, threePics.findViewById(R.id.layout_image).getVisibility());
		assertEquals(View.GONE, threePics.findViewById(R.id.article_top_layout).getVisibility());
		assertEquals("某小区门口流动摊贩售卖过期食品", text(threePics, R.id.item_abstract));

		// 发布要先登录
		View publish = clues.getView().findViewById(R.id.btn_fragment_interaction_clue_publish);
		publish.performClick();
		// next both asserts the started class and consumes that intent, so later next calls on the
		// same activity see only later starts.
		next(screen.main, LoginActivity.class);

		tapRow(lv, 2);
		// Robolectric records the started intent but does not launch the activity, so the test
		// builds ClueDetailActivity itself from the recorded intent.
		Activity detail = Robolectric.buildActivity(ClueDetailActivity.class, next(screen.main, ClueDetailActivity.class))
				.setup().get();
		assertEquals("某小区门口流动摊贩售卖过期食品", text(detail.getWindow().getDecorView(), R.id.title_act_clue_detail));
		assertEquals("热心读者", text(detail.getWindow().getDecorView(), R.id.tv_asker_name));
		assertEquals("2015-07-22 18:30:00", text(detail.getWindow().getDecorView(), R.id.tv_asker_time_detail));
		assertEquals("2", text(detail.getWindow().getDecorView(), R.id.tv_clue_detail_reply_num));

		// 未登录时提供线索：后台拒绝，留在本页
		Activity supply = supply(detail);
		supply.findViewById(R.id.btn_clue_topublish_submit).performClick();
		// The empty-content check happens before any request, so this toast is already there
		// synchronously.
		assertEquals(supply.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());
		((EditText) supply.findViewById(R.id.et_clue_topublish_content)).setText("摊贩每周三、周五都在。");
		supply.findViewById(R.id.btn_clue_topublish_submit).performClick();
		// This toast text is the server's refusal; it arrives after a network round trip, hence
		// the wait.
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(supply.isFinishing());

		// Setting the uid and user name on App stands for a login here, without going through
		// LoginActivity.
		App.setUid("1001");
		App.setUname("zhangsan");
		// The refused supply screen stayed open; a fresh one is opened so the submit starts from a
		// new screen.
		supply = supply(detail);
		((EditText) supply.findViewById(R.id.et_clue_topublish_content)).setText("摊贩每周三、周五都在。");
		supply.findViewById(R.id.btn_clue_topublish_submit).performClick();
		// The supply screen finishes only after a successful submit, so finishing is the success
		// signal.
		waitFor(supply::isFinishing);
		assertEquals(supply.getString(R.string.comment_submit_success), ShadowToast.getTextOfLatestToast());

		// 点评论数：这条线索的评论（类型 "3"），刚提供的在最前
		detail.findViewById(R.id.tv_clue_detail_reply_num).performClick();
		Intent comments = next(detail, NewsCommentActivity.class);
		// Clue comments use type "3", and the clue's NewsBean id "1" is passed along so the
		// comment screen loads this clue's comments.
		assertEquals("3", comments.getStringExtra("type"));
		assertEquals("1", ((NewsBean) comments.getSerializableExtra("newsbean")).getId());
		Activity commentScreen = Robolectric.buildActivity(NewsCommentActivity.class, comments).setup().get();
		ListView commentList = (ListView) commentScreen.findViewById(R.id.listview_act_news_comments);
		// Three rows are the 2 seeded comments plus the one just supplied, newest first.
		waitFor(() -> rows(commentList) == 3);
		assertEquals("摊贩每周三、周五都在。", text(row(commentList, 0), R.id.tv_item_news_comment_content));
		assertEquals("zhangsan", text(row(commentList, 0), R.id.tv_item_news_comment_username));

		// 登录后发布新线索
		publish.performClick();
		// Now that a uid is set, the same publish button opens ClueToPublishActivity instead of
		// LoginActivity.
		Activity toPublish = Robolectric
				.buildActivity(ClueToPublishActivity.class, next(screen.main, ClueToPublishActivity.class)).setup().get();
		View submit = toPublish.findViewById(R.id.btn_clue_topublish_submit);
		submit.performClick();
		assertEquals(toPublish.getString(R.string.title_empty), ShadowToast.getTextOfLatestToast());
		((EditText) toPublish.findViewById(R.id.et_clue_topublish_title)).setText("超市称重短斤少两");
		submit.performClick();
		// The title is checked before the content, so this second click is the one that reports
		// empty content.
		assertEquals(toPublish.getString(R.string.content_empty), ShadowToast.getTextOfLatestToast());
		((EditText) toPublish.findViewById(R.id.et_clue_topublish_content)).setText("买一斤肉回家一称只有八两。");
		submit.performClick();
		waitFor(toPublish::isFinishing);
		assertEquals(toPublish.getString(R.string.clue_topublish_submit_success), ShadowToast.getTextOfLatestToast());

		// 刷新后新线索在最前；提供线索后那一条的评论数也变了
		pullToRefresh(clues);
		// Four rows are the three seeded clues plus the one just published, which sorts first.
		waitFor(() -> rows(lv) == 4);
		assertEquals("超市称重短斤少两", text(row(lv, 0), R.id.item_title));
		assertEquals("0", text(row(lv, 0), R.id.item_comment_num));
		// Inserting at the top pushes the former row 2 (the clue given a comment above) to index
		// 3.
		tapRow(lv, 3);
		Activity first = Robolectric.buildActivity(ClueDetailActivity.class, next(screen.main, ClueDetailActivity.class))
				.setup().get();
		// 2 seeded replies + 1 supplied = 3.
		assertEquals("3", text(first.getWindow().getDecorView(), R.id.tv_clue_detail_reply_num));
	}

	/** 替身停了：下拉刷新失败后转圈停下，列表还在 */
	@Test
	public void failedRefreshStopsSpinner() throws Exception {
		InteractionScreen screen = new InteractionScreen();
		Fragment f = screen.tab(R.id.rb_interaction_bottom_clues, "2");
		ListView lv = list(f);
		waitFor(() -> rows(lv) == 3);
		// Stopping the server makes the refresh request fail.
		server.stop();
		try {
			pull(f);
		} finally {
			// Restarting in finally keeps the server up for later tests even when pull throws.
			startStandIn();
		}
		// A failed refresh must not clear the rows already shown.
		assertEquals(3, rows(lv));
	}

	/** 点详情底栏的“我来提供线索…”，打开线索提供页 */
	private static Activity supply(Activity detail) {
		// The comment bar at the bottom of the detail page is what opens the supply screen.
		detail.findViewById(R.id.rl_clue_detail_comment_edit_layout).performClick();
		Activity supply = Robolectric.buildActivity(ClueToSupplyActivity.class, next(detail, ClueToSupplyActivity.class))
				.setup().get();
		assertEquals("线索提供", text(supply.getWindow().getDecorView(), R.id.title));
		assertEquals("某小区门口流动摊贩售卖过期食品", text(supply.getWindow().getDecorView(), R.id.tv_clue_topublish_title));
		return supply;
	}
}
