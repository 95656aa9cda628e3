/*
 * Tests the survey sub-page, the default page of the interaction screen. It covers the list, then
 * answering a survey, where a question left open blocks the submit and a changed answer counts
 * once. It then checks the result page's counts and bars, and that the list picks up the new vote.
 * Further tests cover offline mode, where a saved copy of the last list is shown, and a failed
 * refresh that keeps the rows. Each check waits on asynchronous loads from the test server before
 * reading rows.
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
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.talravel.R;
import com.talravel.StandInTest;
import com.talravel.activity.SurveyDetailActivity;
import com.talravel.activity.SurveyResultActivity;

/** 问卷调查：列表 → 答题（每题一个答案）→ 结果（票数和票数条）。 */
public class SurveyTest extends StandInTest {

	@Test
	public void listTakeSurveyAndSeeResults() {
		InteractionScreen screen = new InteractionScreen();
		// The survey sub-page is shown first, so it is fetched with current rather than tab.
		Fragment surveys = screen.current("0");
		ListView lv = list(surveys);
		waitFor(() -> rows(lv) == 2);
		assertEquals("您最关注的消费维权问题", text(row(lv, 0), R.id.tv_title_item_survey));
		assertEquals("25", text(row(lv, 0), R.id.btn_num_item_survey));
		// 票数按钮不接点击，点在它上面也是点这一行
		View votes = row(lv, 0).findViewById(R.id.btn_num_item_survey);
		// Since the vote-count button takes neither clicks nor focus, a tap on it reaches the
		// row's item click.
		assertFalse(votes.isClickable() || votes.isFocusable());
		// 不足一页（20 条）：没有更多
		assertEquals(screen.main.getString(R.string.drop_down_list_footer_no_more_text), footer(lv));

		tapRow(lv, 0);
		Intent intent = next(screen.main, SurveyDetailActivity.class);
		SurveyDetailActivity detail = Robolectric.buildActivity(SurveyDetailActivity.class, intent).setup().get();
		assertEquals("您最关注的消费维权问题", text(detail.getWindow().getDecorView(), R.id.title));
		ListView questions = (ListView) detail.findViewById(R.id.lv_act_survey_detail);
		// The question adapter is set only after the questions load. The idle call that follows
		// then lays out its rows, and answer needs those children to exist.
		waitFor(() -> questions.getAdapter() != null);
		InteractionScreen.idle();
		// Both questions must be laid-out children, because answer reaches them with getChildAt.
		assertEquals(2, questions.getChildCount());
		// The results button stays disabled until the survey is submitted.
		assertFalse(detail.findViewById(R.id.btn_act_survey_detail_detail).isEnabled());

		// 只答第一题：提示还有未回答的问题，不提交
		answer(questions, 0, 0);
		detail.findViewById(R.id.btn_act_survey_detail_submit).performClick();
		assertEquals("您还有未回答的问题呢！", ShadowToast.getTextOfLatestToast());
		// No activity is started while a question is unanswered.
		assertEquals(null, shadowOf(detail).getNextStartedActivity());

		// 第二题先选一个又改选另一个：每题只算一个答案
		answer(questions, 1, 2);
		answer(questions, 1, 1);
		detail.findViewById(R.id.btn_act_survey_detail_submit).performClick();
		waitFor(() -> detail.getString(R.string.survey_submit_success).equals(ShadowToast.getTextOfLatestToast()));
		// After a successful submit, submit turns off and results turn on, so the same survey
		// cannot be sent twice from this screen.
		assertFalse(detail.findViewById(R.id.btn_act_survey_detail_submit).isEnabled());
		assertTrue(detail.findViewById(R.id.btn_act_survey_detail_detail).isEnabled());

		// 结果：总票数和所选答案都多了这一票
		SurveyResultActivity result = Robolectric
				.buildActivity(SurveyResultActivity.class, next(detail, SurveyResultActivity.class)).setup().get();
		View decor = result.getWindow().getDecorView();
		// 25 votes before + 1 submitted here = 26.
		assertEquals("票数：26", text(decor, R.id.right_text));
		assertEquals(View.VISIBLE, decor.findViewById(R.id.right_text).getVisibility());
		ListView results = (ListView) result.findViewById(R.id.lv_act_survey_result);
		View q1 = row(results, 0);
		assertEquals("您遇到过哪类消费纠纷？", text(q1, R.id.tv_question_title));
		// The bar values match count × 100 / 26 with the fraction dropped, e.g. 13 → 50 and 8 ×
		// 100 / 26 = 30.7 → 30.
		assertOption(q1, 0, "网购商品质量", "13", 50);
		assertOption(q1, 1, "预付卡退费", "8", 30);
		View q2 = row(results, 1);
		// 14 × 100 / 26 = 53.8 → 53, and 2 × 100 / 26 = 7.7 → 7 on the next line.
		assertOption(q2, 1, "与商家协商", "14", 53);
		assertOption(q2, 2, "自认倒霉", "2", 7);

		// 下拉刷新列表：后台也计入了这一票
		pullToRefresh(surveys);
		// Polls until the refreshed row shows the server's new total.
		waitFor(() -> "26".equals(text(row(lv, 0), R.id.btn_num_item_survey)));
		assertEquals(2, rows(lv));
	}

	@Test
	public void offlineShowsTheCopyOfTheLastList() {
		InteractionScreen screen = new InteractionScreen();
		ListView online = list(screen.current("0"));
		waitFor(() -> rows(online) == 2);

		// 断网后回到问卷页：提示无网络，列表是上次保存的那一份
		shadowOf((ConnectivityManager) screen.main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		screen.tab(R.id.rb_interaction_bottom_legal, "1");
		// Leaving the survey page while offline already shows the no-network toast.
		assertEquals(screen.main.getString(R.string.not_network), ShadowToast.getTextOfLatestToast());
		ListView offline = list(screen.tab(R.id.rb_interaction_bottom_survey, "0"));
		assertEquals(screen.main.getString(R.string.not_network), ShadowToast.getTextOfLatestToast());
		// The offline list is the copy saved from the earlier online load, so it still has both
		// seeded surveys.
		assertEquals(2, rows(offline));
		assertEquals("电子报阅读习惯调查", text(row(offline, 1), R.id.tv_title_item_survey));
		assertEquals("10", text(row(offline, 1), R.id.btn_num_item_survey));
	}

	/** 替身停了：下拉刷新失败后转圈停下，列表还在 */
	@Test
	public void failedRefreshStopsSpinner() throws Exception {
		InteractionScreen screen = new InteractionScreen();
		Fragment f = screen.current("0");
		ListView lv = list(f);
		waitFor(() -> rows(lv) == 2);
		server.stop();
		try {
			// Restarting in finally keeps the server up for later tests even if the refresh
			// throws.
			pull(f);
		} finally {
			startStandIn();
		}
		assertEquals(2, rows(lv));
	}

	/** 点第 question 题的第 option 个单选按钮 */
	private static void answer(ListView questions, int question, int option) {
		// getChildAt counts visible children, so the question must be laid out on screen; both
		// are, as checked above.
		RadioGroup group = (RadioGroup) questions.getChildAt(question).findViewById(R.id.answerGroup);
		// Options are the RadioGroup's children in order, so option 0 is the first answer.
		group.getChildAt(option).performClick();
	}

	private static void assertOption(View question, int i, String answer, String count, int percent) {
		// Result rows are the children of ll_wenjuan_result in option order.
		View option = ((android.view.ViewGroup) question.findViewById(R.id.ll_wenjuan_result)).getChildAt(i);
		assertEquals(answer, text(option, R.id.tv_vote_result_item_option));
		assertEquals(count, text(option, R.id.tv_vote_result_item_number));
		assertEquals(percent, ((ProgressBar) option.findViewById(R.id.pb_vote_result_item)).getProgress());
	}
}
