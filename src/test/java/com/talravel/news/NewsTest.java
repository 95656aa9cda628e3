/*
 * Tests the article screens against the test server. Covered are reading with day mode and font,
 * the more menu's collect and font size, and comments with paging and refresh. Sharing, searching
 * with read-period checks, the logged-out redirects to login and the user's collection list are
 * covered too. paperArticle builds the same intent the paper catalog sends, and get calls server
 * URLs directly, both to seed data and to check what the app stored. Loads the WebView makes are
 * recorded by the WebViewLoads shadow, which the config attaches to every WebView in this class.
 */
package com.talravel.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talravel.paper.PaperTestBase.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.talravel.R;
import com.talravel.StandInTest;
import com.talravel.activity.LoginActivity;
import com.talravel.activity.NewsCommentActivity;
import com.talravel.activity.NewsDetailActivity;
import com.talravel.activity.SearchActivity;
import com.talravel.activity.UserCollectionActivity;
import com.talravel.app.App;
import com.talravel.bean.NewsBean;
import com.talravel.http.Url;
import com.talravel.http.json.JsonUtil;
import com.talravel.widget.swipelistview.SwipeListView;

/** 文章：阅读、更多（收藏、字号）、评论、分享、搜索、我的收藏，对着后台替身跑。 */
@Config(shadows = NewsTest.WebViewLoads.class)
public class NewsTest extends StandInTest {

	// ---- 与真实调用方相同的做法 ----

	static String get(String url) throws Exception {
		// Reads the whole response body and decodes it as UTF-8; any HTTP error surfaces as an
		// exception from getInputStream.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}

	/** 电子报目录里点一篇文章（PaperCatalogChildAdapter 的做法），type "2" */
	static Intent paperArticle(String issue, String id, String title) {
		// The bean mirrors a catalog entry: its html URL is built from PaperBaseUrl, the issue and
		// the article id, with collect and topic count "0" and pay "true".
		NewsBean bean = new NewsBean();
		bean.setId(id);
		bean.setTitle(title);
		bean.setHtml(Url.PaperBaseUrl + "apphtml/phone/" + issue + "/html/" + id + ".html");
		bean.setCollect("0");
		bean.setTopicNum("0");
		bean.setPay("true");
		bean.setContent("");
		Intent intent = new Intent(App.context, NewsDetailActivity.class);
		intent.putExtra("newsbean", bean);
		// Type "2" marks a paper article; the collect, comment and search URLs below pass the same
		// type.
		intent.putExtra("type", "2");
		return intent;
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	// ---- 阅读文章 ----

	/** 记下 WebView 依次加载的地址 */
	@Implements(WebView.class)
	public static class WebViewLoads extends ShadowWebView {
		/**
		 * Static and shared by all tests; a test that reads it clears it first.
		 */
		static final List<String> urls = new ArrayList<String>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// Recording before delegating keeps the list in the order the app asked for the loads.
			urls.add(url);
			super.loadUrl(url);
		}
	}

	@Test
	public void readArticle() throws Exception {
		WebViewLoads.urls.clear();
		// Day mode and the larger font are set on App before setup, so the activity reads them
		// while it is created.
		App.setNight(false);
		App.setFont("larger");
		NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class,
				paperArticle("20150801", "20150801a01", "全国消费维权热线受理量上升")).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webview_act_news_detail);

		// 网页地址来自替身，页面里有标题和 setBg
		String url = Url.PaperBaseUrl + "apphtml/phone/20150801/html/20150801a01.html";
		// Setup makes exactly two loads: the article page, then setBg(1) for day mode.
		assertEquals(Arrays.asList(url, "javascript:setBg(1)"), WebViewLoads.urls);
		String html = get(url);
		assertTrue(html.contains("全国消费维权热线受理量上升") && html.contains("function setBg"));
		// 日间模式（onResume 后 0.5 秒再设一次）、大号字
		idle(500);
		// Index 2 is the third load, the day-mode script applied again half a second after
		// onResume.
		assertEquals("javascript:setBg(1)", WebViewLoads.urls.get(2));
		// The "larger" font setting maps to WebSettings.TextSize.LARGER.
		assertEquals(WebSettings.TextSize.LARGER, web.getSettings().getTextSize());
		// 电子报文章的评论数来自替身（种子里有一条）
		waitFor(() -> "1".equals(text(a.getWindow().getDecorView(), R.id.tv_news_detail_reply_num)));

		a.findViewById(R.id.iv_news_detail_back).performClick();
		assertTrue(a.isFinishing());
	}

	// ---- 更多：收藏 / 取消收藏（打开时检查），字号 ----

	@Test
	public void moreDialogCollectsAndSetsFont() throws Exception {
		login("zhangsan", "123456");
		Intent intent = paperArticle("20150718", "20150718a02", "夏季食品安全提示");
		NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		// Waiting for the progress bar to go means the page has loaded before the more menu is
		// opened.
		waitFor(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		a.findViewById(R.id.ll_news_detail_more).performClick();
		Dialog more = ShadowDialog.getLatestDialog();
		assertTrue(more.isShowing());
		View collect = more.findViewById(R.id.btn_dialog_bottom_more_collect);
		View cancel = more.findViewById(R.id.btn_dialog_bottom_more_collect_cancle);
		assertEquals(View.VISIBLE, collect.getVisibility());
		assertEquals(View.GONE, cancel.getVisibility());

		collect.performClick();
		waitFor(() -> cancel.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, collect.getVisibility());
		String check = Url.getCheckCollectUrl(App.getUid(), "20150718a02", "2");
		// Asks the server directly whether the article is collected: "1" means yes.
		assertEquals("1", JsonUtil.jsonToCheckCollectResultBean(get(check)).getCollectCode());

		// 再打开这篇：打开时的检查给出“取消收藏”
		NewsDetailActivity b = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		waitFor(() -> b.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		b.findViewById(R.id.ll_news_detail_more).performClick();
		Dialog more2 = ShadowDialog.getLatestDialog();
		View collect2 = more2.findViewById(R.id.btn_dialog_bottom_more_collect);
		more2.findViewById(R.id.btn_dialog_bottom_more_collect_cancle).performClick();
		waitFor(() -> collect2.getVisibility() == View.VISIBLE);
		// After cancelling, the server reports "0" again.
		assertEquals("0", JsonUtil.jsonToCheckCollectResultBean(get(check)).getCollectCode());

		// 字号：拖到靠左松手 → 小号，存进 App
		SeekBar seek = (SeekBar) more2.findViewById(R.id.btn_dialog_bottom_more_font_seekbar);
		assertEquals(50, seek.getProgress());
		SeekBar.OnSeekBarChangeListener l = shadowOf(seek).getOnSeekBarChangeListener();
		// The change listener is called by hand around setProgress, because setProgress alone does
		// not simulate a drag start and release.
		l.onStartTrackingTouch(seek);
		seek.setProgress(12);
		l.onStopTrackingTouch(seek);
		// On release the bar snaps to a step: 12 lands on 0, stored as "smaller".
		assertEquals(0, seek.getProgress());
		assertEquals("smaller", App.getFont());
		WebView web = (WebView) b.findViewById(R.id.webview_act_news_detail);
		// The new size applies to the open article's WebView at once.
		assertEquals(WebSettings.TextSize.SMALLER, web.getSettings().getTextSize());
	}

	/** 未登录：写评论、收藏、评论列表、分享都先去登录，替身上什么也没留下 */
	@Test
	public void loggedOutGoesToLogin() throws Exception {
		NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class,
				paperArticle("20150718", "20150718a01", "消费者权益保护法实施条例征求意见")).setup().get();
		waitFor(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		a.findViewById(R.id.ll_news_detail_more).performClick();
		Dialog more = ShadowDialog.getLatestDialog();
		// Each of these three bars must send a logged-out user to login; every pass consumes the
		// started intent.
		int[] gated = { R.id.rl_news_detail_comment_edit_layout, R.id.ll_news_detail_reply, R.id.iv_news_detail_share };
		for (int id : gated) {
			a.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		more.findViewById(R.id.btn_dialog_bottom_more_collect).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		idle(100);
		// Nothing else is started within 100 ms, so no delayed action follows the redirects.
		assertNull(shadowOf(a).getNextStartedActivity());
		// The server's comment list for this article is empty, so nothing was posted while logged
		// out.
		assertTrue(get(Url.getNewCommentsUrl("1", "20150718a01", "2")).contains("\"data\":[]"));
	}

	// ---- 评论：写评论、评论列表（每页 20 条、下拉刷新） ----

	@Test
	public void commentIsStoredAndListed() throws Exception {
		for (int i = 1; i <= 20; i++) { // zhangsan 已有 20 条
			get(Url.getCommentSubmitUrl("1001", "20150725a01", "2", "第" + i + "条"));
		}
		login("lisi", "654321");
		NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class,
				paperArticle("20150725", "20150725a01", "网络交易监管办法正式施行")).setup().get();
		View root = a.getWindow().getDecorView();
		// 20 comments were seeded above, so the count reads 20 once loaded.
		waitFor(() -> "20".equals(text(root, R.id.tv_news_detail_reply_num)));

		a.findViewById(R.id.rl_news_detail_comment_edit_layout).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		assertTrue(edit.isShowing());
		edit.findViewById(R.id.iv_dialog_comment_commit).performClick();
		// An empty comment is rejected locally before any request.
		assertEquals(a.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.et_dialog_comment)).setText("  交易记录要保存好  ");
		edit.findViewById(R.id.iv_dialog_comment_commit).performClick();
		waitFor(() -> a.getString(R.string.comment_submit_success).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isShowing());
		// The padded text is accepted, the dialog closes and the count goes from 20 to 21.
		assertEquals("21", text(root, R.id.tv_news_detail_reply_num));

		// 评论列表：第一页 20 条，新的在前
		a.findViewById(R.id.ll_news_detail_reply).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// The comment list gets the article type "2" from the detail screen.
		assertEquals("2", next.getStringExtra("type"));
		NewsCommentActivity c = Robolectric.buildActivity(NewsCommentActivity.class, next).setup().get();
		assertEquals("网络交易监管办法正式施行", text(c.getWindow().getDecorView(), R.id.title_act_news_comments));
		SwipeListView list = (SwipeListView) c.findViewById(R.id.listview_act_news_comments);
		// 21 comments split into a page of 20, with the new one first.
		waitFor(() -> rows(list) == 20);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("lisi", text(row, R.id.tv_item_news_comment_username));
		assertEquals("交易记录要保存好", text(row, R.id.tv_item_news_comment_content));
		// 点“加载更多”取第二页
		footer(list).performClick();
		// The second page holds the one remaining comment, and the footer then says there is no
		// more.
		waitFor(() -> rows(list) == 21);
		assertEquals(c.getString(R.string.drop_down_list_footer_no_more_text), footer(list).getText().toString());

		// 下拉刷新：重新取第一页
		get(Url.getCommentSubmitUrl("1001", "20150725a01", "2", "最新一条"));
		// A refresh reloads page one after its two-second delay, so the list drops back to 20 rows
		// instead of growing.
		c.onRefresh();
		idle(2000);
		waitFor(() -> rows(list) == 20);
		// The comment posted just before the refresh now leads the list.
		assertEquals("最新一条", text(list.getAdapter().getView(0, null, list), R.id.tv_item_news_comment_content));
	}

	/** 替身停了：下拉刷新、加载更多失败后转圈停下、底栏复原；替身回来后加载更多取的还是第二页，列表不清空 */
	@Test
	public void commentsRecoverFromFailedLoads() throws Exception {
		seedComments("20150801a02");
		Intent intent = paperArticle("20150801", "20150801a02", "");
		// The same paper intent, retargeted to NewsCommentActivity, opens the comment list for
		// that article directly.
		intent.setClass(App.context, NewsCommentActivity.class);
		NewsCommentActivity c = Robolectric.buildActivity(NewsCommentActivity.class, intent).setup().get();
		SwipeListView list = (SwipeListView) c.findViewById(R.id.listview_act_news_comments);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) c.findViewById(R.id.swipe_container_act_news_comments);
		waitFor(() -> rows(list) == 20);
		String more = c.getString(R.string.drop_down_list_footer_default_text);
		server.stop();
		try {
			// The refresh and the load-more click both fail while the server is down.
			refresh(swipe, c);
			footer(list).performClick();
			waitFor(() -> more.equals(footer(list).getText().toString()));
		} finally {
			startStandIn();
		}
		// The comments are seeded again after the restart so the server again holds 21; this
		// assumes it starts over from its seed.
		seedComments("20150801a02");
		footer(list).performClick();
		waitFor(() -> rows(list) == 21);
		// Newest first, so page two holds only the first comment posted; finding it at index 20
		// shows the list was kept and page two was fetched.
		assertEquals("第1条", text(list.getAdapter().getView(20, null, list), R.id.tv_item_news_comment_content));
	}

	/** 21 条评论（第二页一条） */
	static void seedComments(String id) throws Exception {
		// 21 comments, one more than a page of 20, so a second page with one row exists.
		for (int i = 1; i <= 21; i++) {
			get(Url.getCommentSubmitUrl("1001", id, "2", "第" + i + "条"));
		}
	}

	// ---- 分享 ----

	@Test
	public void shareReportsOutcome() throws Exception {
		login("zhangsan", "123456");
		NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class,
				paperArticle("20150718", "20150718a03", "装修合同纠纷如何举证")).setup().get();
		a.findViewById(R.id.iv_news_detail_share).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		GridView grid = (GridView) share.getContentView().findViewById(R.id.share_gridview);
		// The share grid offers four targets; item 1 is clicked below.
		assertEquals(4, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		// 替身没有分享服务：结果经 PlatformActionListener.onError 回到详情页
		waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(share.isShowing());
	}

	// ---- 搜索 ----

	@Test
	public void searchPaper() throws Exception {
		login("lisi", "654321");
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class,
				new Intent(App.context, SearchActivity.class)).setup().get();
		SwipeListView list = (SwipeListView) s.findViewById(R.id.listview);
		// 年份：ChangeBirthDialog 里选 2015
		s.findViewById(R.id.right_text).performClick();
		Dialog year = ShadowDialog.getLatestDialog();
		((ListView) year.findViewById(R.id.wv_birth_year)).performItemClick(null, 2015 - 1950, 0);
		year.findViewById(R.id.btn_myinfo_sure).performClick();

		assertEquals("二手车隐瞒事故，车商被判退一赔三", search(s, R.id.rb_act_search_author, "郑律师", 2));
		// Two author hits fit in one page, so the footer already says there is no more.
		assertEquals(s.getString(R.string.drop_down_list_footer_no_more_text), footer(list).getText().toString());
		assertEquals("快递丢件赔偿有标准", search(s, R.id.rb_act_search_title, "快递", 1));
		assertEquals("快递丢件赔偿有标准", search(s, R.id.rb_act_search_content, "保价", 1));

		// 结果要阅读权限（checkAuthor 期号）：没有阅读期时拒绝
		search(s, R.id.rb_act_search_author, "郑律师", 2);
		// Without a read period covering the result's issue, opening it is refused with
		// no_author_time.
		list.performItemClick(null, 0, 0);
		assertEquals(s.getString(R.string.no_author_time), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivity());
		// 替身给了 8 月的阅读期，重新登录后 8 月 1 日那期可以打开，7 月 18 日那期仍不行
		server.grantReadPeriod("lisi", "20150801", "20150831");
		login("lisi", "654321");
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("type"));
		// Row 0 is from an issue inside the granted period, so it opens as a type "2" article.
		assertEquals("20150801a03", ((NewsBean) next.getSerializableExtra("newsbean")).getId());
		// Resetting toasts keeps the next assertion from passing on the earlier refusal toast.
		ShadowToast.reset();
		// Row 1 is from an issue outside the period and is still refused.
		list.performItemClick(null, 1, 1);
		assertEquals(s.getString(R.string.no_author_time), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	/** 选检索方式、填关键字、点搜索，等结果行数，返回第一行的标题 */
	static String search(SearchActivity s, int by, String key, int count) {
		s.findViewById(by).performClick();
		((EditText) s.findViewById(R.id.et_act_search)).setText(key);
		SwipeListView list = (SwipeListView) s.findViewById(R.id.listview);
		s.findViewById(R.id.iv_search).performClick();
		// The progress bar hides when the search finishes, whether it found hits or not.
		waitFor(() -> s.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		// The count must match exactly, not just be reached, because the search has already
		// finished.
		assertEquals(count, rows(list));
		return text(list.getAdapter().getView(0, null, list), R.id.item_title);
	}

	/** 替身停了：搜索失败，进度条不再转 */
	@Test
	public void failedSearchStopsLoading() throws Exception {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class,
				new Intent(App.context, SearchActivity.class)).setup().get();
		server.stop();
		try {
			s.findViewById(R.id.iv_search).performClick();
			// The progress bar is shown at once on the click, before the failing request returns.
			assertEquals(View.VISIBLE, s.findViewById(R.id.progressBar).getVisibility());
			waitFor(() -> s.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		} finally {
			startStandIn();
		}
	}

	// ---- 我的收藏 ----

	@Test
	public void myCollection() throws Exception {
		login("lisi", "654321");
		get(Url.getNewsCollectUrl(App.getUid(), "20150718a01", "2", "1"));
		get(Url.getNewsCollectUrl(App.getUid(), "20150801a02", "2", "1"));
		UserCollectionActivity u = Robolectric.buildActivity(UserCollectionActivity.class,
				new Intent(App.context, UserCollectionActivity.class)).setup().get();
		assertEquals("我的收藏", text(u.getWindow().getDecorView(), R.id.title));
		SwipeListView list = (SwipeListView) u.findViewById(R.id.listview);
		// Both articles collected above show, the newest collected first.
		waitFor(() -> rows(list) == 2);
		assertEquals("法制宣传进社区", text(list.getAdapter().getView(0, null, list), R.id.item_title));
		assertEquals(u.getString(R.string.drop_down_list_footer_no_more_text), footer(list).getText().toString());

		// 下拉刷新取到新收藏的
		get(Url.getNewsCollectUrl(App.getUid(), "20150725a03", "2", "1"));
		// The refresh reloads after two seconds and picks up the article collected after the
		// screen opened.
		u.onRefresh();
		idle(2000);
		waitFor(() -> rows(list) == 3);
		assertEquals("读者来信：美容卡能退吗", text(list.getAdapter().getView(0, null, list), R.id.item_title));

		// Position 2 is the oldest of the three collected articles, the first one marked above.
		list.performItemClick(null, 2, 2);
		Intent next = shadowOf(u).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("type"));
		NewsBean bean = (NewsBean) next.getSerializableExtra("newsbean");
		assertEquals("20150718a01", bean.getId());
		// The bean's html URL serves the page for that article, with its title in it.
		assertTrue(get(bean.getHtml()).contains("消费者权益保护法实施条例征求意见"));
	}

	/** 列表里的数据行数（不含“加载更多”底栏） */
	static int rows(ListView list) {
		// The adapter is the list's wrapping adapter, whose count includes the footer; 21 entries
		// with one footer give 20 rows.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** “加载更多”底栏的按钮 */
	static Button footer(ListView list) {
		// For a footer position, HeaderViewListAdapter returns the footer view itself, so the
		// button found here is the live one that clicks act on.
		View v = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return (Button) v.findViewById(R.id.drop_down_list_footer_button);
	}
}
