/*
 * Shows the page list of a figures paper in a pull-to-refresh list. getData asks a
 * FiguresPaperReceiver for the paper of the current type, passing this activity as its NotifyView,
 * and excuteView fills the adapter from the result. A swipe refresh waits two seconds, sets
 * isRefresh so the next result replaces the list, and reloads. The right title button switches to
 * FiguresVreadActivity with the same type.
 */
package com.talravel.paper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talravel.R;
import com.talravel.activity.BaseActivity;
import com.talravel.adapter.CatalogAdapter;
import com.talravel.initview.InitView;
import com.talravel.paper.data.FiguresPaper;
import com.talravel.paper.data.GrainnewsData;
import com.talravel.paper.view.NotifyView;
import com.talravel.utils.FiguresPaperReceiver;
import com.talravel.widget.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表报目录
 */
public class FiguresCreadActivity extends BaseActivity implements
		NotifyView<FiguresPaper>, SwipeRefreshLayout.OnRefreshListener {
	private FiguresPaper root;
	List<FiguresPaper.PageData> pageDates = new ArrayList<FiguresPaper.PageData>();
	private SwipeRefreshLayout swipeLayout;
	private SwipeListView mListView;
	CatalogAdapter adapter;
	private ProgressBar mProgressBar;
	/**
	 * Number of page entries in the last loaded paper, used as the bound for bottom loading.
	 */
	private int totalSize;
	/**
	 * Index into pageDates of the last entry appended by bottom loading; set to 0 on start and on
	 * refresh.
	 */
	private int limit = 0;
	String id;
	private TextView IssueDate;
	private TextView tv_right;
	private TextView tv_back;
	/**
	 * Set by onRefresh so the next excuteView clears the old list first; cleared again when there
	 * is no network.
	 */
	private boolean isRefresh = false;
	private TextView tv_paper_catalog_date;
	int type;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.figures_cread);
		setNeedBackGestur(false);
		findId();
		initView();
		tv_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent read = new Intent(FiguresCreadActivity.this,
						FiguresVreadActivity.class);
				read.putExtra("type", type);
				startActivity(read);
				// Finishing here means going back from the other view does not return to this
				// catalog.
				finish();
			}
		});
		// Runs after initView so type has already been read from the intent.
		getData();
	}

	private void getData() {
		if (!hasNetWork()) {
			isRefresh = false;
			swipeLayout.setRefreshing(false);
			mListView.onBottomComplete();
			mProgressBar.setVisibility(View.GONE);
			showShortToast(getString(R.string.not_network));
		} else {
			FiguresPaperReceiver receiver = new FiguresPaperReceiver(this);
			receiver.loadData(type);
		}

	}

	private void initView() {
		// -1 when the starting intent carries no type.
		type = getIntent().getIntExtra("type", -1);
		tv_paper_catalog_date.setVisibility(View.GONE);
		limit = 0;
		swipeLayout.setOnRefreshListener(this);
		adapter = new CatalogAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setHasMore(true);
		InitView.instance().initSwipeRefreshLayout(swipeLayout);
		InitView.instance().initListView(mListView, this);
		mListView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				++limit;

				// Example: with totalSize 3, the first bottom reach sets limit to 1 and appends
				// pageDates entry 1; the second sets limit to 2, and since 2 is not below 2 the
				// list reports no more.
				if (limit < totalSize - 1) {
					adapter.appendData(pageDates.get(limit));
				} else {
					mListView.setHasMore(false);
				}
				mListView.onBottomComplete();
			}
		});

	}

	private void findId() {
		IssueDate = (TextView) findViewById(R.id.title);
		tv_back = (TextView) findViewById(R.id.back);
		tv_right = (TextView) findViewById(R.id.right_text);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mListView = (SwipeListView) findViewById(R.id.listview);
		tv_paper_catalog_date = ((TextView) findViewById(R.id.tv_paper_catalog_date));

	}

	public void doBack(View v) {
		finish();
	}

	public void onResume() {
		super.onResume();

	}

	public void onPause() {
		super.onPause();

	}

	@Override
	public void excuteView(FiguresPaper result) {
		// The clearing happens before the null check, so a refresh that returns null leaves the
		// list empty.
		if (isRefresh) {
			isRefresh = false;
			adapter.clear();
			pageDates.clear();
		}
		mProgressBar.setVisibility(View.GONE);
		swipeLayout.setRefreshing(false);
		if (result == null) {
			return;
		}
		root = result;
		GrainnewsData.setPaper(root);
		IssueDate.setText(root.issue);
		adapter.setArticleUrl(root.articleDir);
		pageDates = root.pageDatas;
		totalSize = pageDates.size();
		if (totalSize > 0) {
			adapter.appendList(pageDates);
		}
		// More loading stays on only while the adapter holds fewer items than the paper has pages.
		if (adapter.getCount() < totalSize) {
			mListView.setHasMore(true);
		} else {
			mListView.setHasMore(false);
		}
		mListView.onBottomComplete();
	}

	@Override
	public void onRefresh() {
		// The reload waits 2000 ms on a new Handler, and limit and isRefresh change only when it
		// runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				limit = 0;
				isRefresh = true;
				getData();
			}
		}, 2000);
	}
}
