/*
 * Tests reading the e-paper from the main screen: the page tab's cover and row of older issues,
 * and opening an issue behind the login and read-period checks. It also covers page turning and
 * hotspots in the reader, the per-issue contents screen, the current-issue contents tab, and
 * recovery after the server was unreachable. Each follow-on activity is built from the intent the
 * previous step started, and article links are checked against Url.PaperBaseUrl. Helpers find a
 * fragment by class, run a pull-to-refresh, and reach an article row nested inside a page row of
 * the contents list.
 */
package com.talravel.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.talravel.R;
import com.talravel.activity.LoginActivity;
import com.talravel.activity.MainActivity;
import com.talravel.activity.NewsDetailActivity;
import com.talravel.bean.NewsBean;
import com.talravel.fragment.PaperCatalogFragment;
import com.talravel.fragment.PaperPageFragment;
import com.talravel.http.Url;
import com.talravel.paper.activity.FiguresCreadActivity;
import com.talravel.paper.activity.FiguresVreadActivity;
import com.talravel.paper.data.GrainnewsData;
import com.talravel.paper.widget.HotspotImageView;

/** 电子报：当期与往期、读一期（登录和阅读期两道检查）、一期的目录、当期目录。 */
public class PaperReadTest extends PaperTestBase {

	private static final String BASE = Url.PaperBaseUrl;
	private static final String NO_AUTHOR = "您没有阅读该期内容的权限，请续订";

	/** 版面页：当期大封面，往期按新到旧排成一行三期 */
	@Test
	public void todaysPaperShowsCoverAndOlderIssues() {
		showPaper();
		assertTrue(((RadioButton) host.findViewById(R.id.rb_paper_bottom_page)).isChecked());
		ViewGroup rows = (ViewGroup) host.findViewById(R.id.ll_fragment_paper_page_list);
		// All older issues fit in a single row, ordered newest first: 2015年07月25日 comes before
		// 2015年07月18日.
		assertEquals(1, rows.getChildCount());
		ViewGroup row = (ViewGroup) rows.getChildAt(0).findViewById(R.id.paper_row_ll);
		assertEquals("2015年07月25日", text(row.getChildAt(0), R.id.paper_item_issue));
		assertEquals("2015年07月18日", text(row.getChildAt(1), R.id.paper_item_issue));
		ImageView cover = (ImageView) host.findViewById(R.id.iv_fragment_paper_page_bigimg);
		// The cover is loaded in the background, so it is waited for rather than asserted at once.
		waitFor(() -> cover.getDrawable() != null);
	}

	/** 点封面读当期：未登录去登录，没有阅读期提示，有阅读期进阅读器；翻版、热区、打开文章 */
	@Test
	public void readingAnIssueIsGatedThenPagesAndHotspotsWork() throws Exception {
		showPaper();
		click(R.id.iv_fragment_paper_page_bigimg);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		login("lisi", "654321");
		// lisi is logged in but has no read period, so only the refusal toast appears and no
		// activity starts.
		click(R.id.iv_fragment_paper_page_bigimg);
		assertEquals(NO_AUTHOR, ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		// A grant covering 20150801, the current issue, lets the cover open the reader.
		server.grantReadPeriod("zhangsan", "20150801", "20150831");
		login("zhangsan", "123456");
		click(R.id.iv_fragment_paper_page_bigimg);
		Intent read = nextStarted();
		assertEquals(FiguresVreadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("20150801", GrainnewsData.getId());

		Activity reader = Robolectric.buildActivity(FiguresVreadActivity.class, read).setup().get();
		waitPageImage(reader);
		// Opened online, the reader must not report the issue as downloaded.
		assertFalse(GrainnewsData.isExistByDown());
		assertEquals("第01版要闻", text(reader, R.id.title));

		// 点一下显示热区，点热区打开文章
		HotspotImageView page = page(reader);
		assertTrue(visibleHotspots(page).isEmpty());
		// Both coordinates are half the width; this touch shows the page's two hotspots.
		touch(page, page.getWidth() / 2f, page.getWidth() / 2f);
		assertEquals(2, visibleHotspots(page).size());
		visibleHotspots(page).get(0).performClick();
		Intent article = nextStarted();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		// Articles opened from the paper carry type "2".
		assertEquals("2", article.getStringExtra("type"));
		NewsBean bean = (NewsBean) article.getSerializableExtra("newsbean");
		assertEquals("全国消费维权热线受理量上升", bean.getTitle());
		assertEquals(BASE + "apphtml/phone/20150801/html/20150801a01.html", bean.getHtml());

		// 箭头、滑动、进度条翻版
		reader.findViewById(R.id.figures_hotspot_next).performClick();
		assertEquals("第02版以案说法", text(reader, R.id.title));
		waitPageImage(reader);
		// This touch at 50, 250 is expected to turn back to page 1.
		touch(page(reader), 50, 250);
		assertEquals("第01版要闻", text(reader, R.id.title));
		SeekBar bar = (SeekBar) reader.findViewById(R.id.figures_plate_bottom_progress);
		// Progress is zero-based, so 1 selects page 2; setProgress alone does not turn the page,
		// so onStopTrackingTouch is called as a finger lift would.
		bar.setProgress(1);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals("第02版以案说法", text(reader, R.id.title));
	}

	/** 阅读器的“目录”：按版列出文章，点文章打开 */
	@Test
	public void issueContentsOpenAnArticle() {
		// 调用者的做法：设好期号，不带参数启动阅读器
		GrainnewsData.setId("20150725");
		Activity reader = Robolectric.buildActivity(FiguresVreadActivity.class).setup().get();
		// A non-empty title means the issue data has loaded.
		waitFor(() -> text(reader, R.id.title).length() > 0);
		// The right-hand title button opens the issue's contents screen.
		reader.findViewById(R.id.right_text).performClick();
		Intent contents = nextStarted();
		assertEquals(FiguresCreadActivity.class.getName(), contents.getComponent().getClassName());

		Activity cread = Robolectric.buildActivity(FiguresCreadActivity.class, contents).setup().get();
		ListView list = (ListView) cread.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() > 1);
		assertEquals("2015年07月25日", text(cread, R.id.title));
		View article = articleRow(list.getAdapter(), list, 0, 1);
		assertEquals("第01版要闻", text(articleRow(list.getAdapter(), list, 0, 0), R.id.tv_headview_catalog_item));
		article.findViewById(R.id.title_layout).performClick();
		NewsBean bean = (NewsBean) nextStarted().getSerializableExtra("newsbean");
		// The article link is built from the issue id and the article id under Url.PaperBaseUrl.
		assertEquals(BASE + "apphtml/phone/20150725/html/" + bean.getId() + ".html", bean.getHtml());
		assertEquals(text(article, R.id.item_title), bean.getTitle());
	}

	/** 当期目录：点文章也要过登录和阅读期两道检查 */
	@Test
	public void todaysContentsAreGated() throws Exception {
		showPaper();
		click(R.id.rb_paper_bottom_catalog);
		// 主界面第二页（读者互动）也有 listview：先等目录页出来，它在第一页里先被找到
		waitFor(() -> host.findViewById(R.id.tv_paper_catalog_date) != null
				&& ((ListView) host.findViewById(R.id.listview)).getAdapter().getCount() > 1);
		assertEquals("2015年08月01日", text(host, R.id.tv_paper_catalog_date));
		ListView list = (ListView) host.findViewById(R.id.listview);
		// The current-issue contents shows the page label with a colon, unlike the reader's
		// contents list.
		assertEquals("第01版:要闻", text(articleRow(list.getAdapter(), list, 0, 0), R.id.tv_headview_catalog_item));
		View article = articleRow(list.getAdapter(), list, 0, 1).findViewById(R.id.title_layout);

		// The same checks apply as for the cover: logged out goes to login, no read period gives
		// the refusal toast.
		article.performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		login("lisi", "654321");
		article.performClick();
		assertEquals(NO_AUTHOR, ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		server.grantReadPeriod("zhangsan", "20150801", "20150831");
		login("zhangsan", "123456");
		article.performClick();
		Intent open = nextStarted();
		assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("type"));
		assertEquals(BASE + "apphtml/phone/20150801/html/20150801a01.html",
				((NewsBean) open.getSerializableExtra("newsbean")).getHtml());
	}

	/** 连不上服务器：加载停下，点封面不崩溃；服务器回来后下拉刷新当期目录和一期的目录 */
	@Test
	public void failedLoadsStopAndRefreshWorksAfterwards() throws Exception {
		// Logs in while the server is still up; every load after the next line fails.
		login("zhangsan", "123456");
		server.stop();
		GrainnewsData.setId("20150801");
		View catalog;
		Activity cread;
		try {
			// Replaces host with a main screen built while offline, so all first loads fail.
			host = Robolectric.buildActivity(MainActivity.class).setup().get();
			waitFor(() -> !shown(fragment(PaperPageFragment.class).getView().findViewById(R.id.progressBar)));
			click(R.id.iv_fragment_paper_page_bigimg);
			// With nothing loaded, clicking the cover must start nothing and must not crash.
			assertNull(nextStarted());

			click(R.id.rb_paper_bottom_catalog);
			waitFor(() -> fragment(PaperCatalogFragment.class) != null
					&& !shown(fragment(PaperCatalogFragment.class).getView().findViewById(R.id.progressBar)));
			catalog = fragment(PaperCatalogFragment.class).getView();
			// Refreshing while offline must also stop without error.
			refresh(catalog, (OnRefreshListener) fragment(PaperCatalogFragment.class));

			// Built without an intent, the contents screen takes its issue from the id set above.
			cread = Robolectric.buildActivity(FiguresCreadActivity.class).setup().get();
			waitFor(() -> !shown(cread.findViewById(R.id.progressBar)));
		} finally {
			startStandIn();
		}
		refresh(catalog, (OnRefreshListener) fragment(PaperCatalogFragment.class));
		ListView pages = (ListView) catalog.findViewById(R.id.listview);
		// After the restart, the list holds rows beyond its header and footer views.
		assertTrue(pages.getAdapter().getCount() > pages.getHeaderViewsCount() + pages.getFooterViewsCount());
		refresh(cread.getWindow().getDecorView(), (OnRefreshListener) cread);
		// The contents screen shows the issue date once refreshed.
		assertEquals("2015年08月01日", text(cread, R.id.title));
	}

	/** 下拉刷新，等它停下 */
	private static void refresh(View root, OnRefreshListener listener) {
		// Looks up the swipe container under root and hands it to the overload that takes the
		// layout.
		refresh((SwipeRefreshLayout) root.findViewById(R.id.swipe_container), listener);
	}

	private <T extends Fragment> T fragment(Class<T> type) {
		// Returns the first attached fragment of the given class, or null if none is attached yet,
		// which is why callers test for null while waiting.
		for (Fragment f : host.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	/** 目录第 page 版里第 row 行（第 0 行是版名） */
	private static View articleRow(ListAdapter pages, ListView list, int page, int row) {
		// Builds the page row fresh by passing null as convertView, then asks that row's inner
		// list adapter for the article row.
		View pageRow = pages.getView(page, null, list);
		ListView inner = (ListView) pageRow.findViewById(R.id.lv_item_paper_catalog_father_view);
		return inner.getAdapter().getView(row, null, inner);
	}
}
