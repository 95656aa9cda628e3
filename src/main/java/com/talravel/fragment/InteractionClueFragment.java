/*
 * Shows a paged list of clues with pull-to-refresh and load-more, fetching each page by number
 * from the server. Every raw page response is cached under the tag plus the page number, and when
 * offline the cached page is parsed instead. limit tracks the current page, and isRefresh marks a
 * pull-to-refresh so the next result replaces the list instead of appending to it. getResult is
 * the common sink for network and cached responses, and it decides from the page size of 20
 * whether more pages exist. The publish button opens the login screen when the user is not logged
 * in.
 */
package com.talravel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talravel.R;
import com.talravel.activity.BaseActivity;
import com.talravel.activity.ClueDetailActivity;
import com.talravel.activity.ClueToPublishActivity;
import com.talravel.activity.LoginActivity;
import com.talravel.adapter.ClueAdapter;
import com.talravel.app.App;
import com.talravel.bean.ClueBean;
import com.talravel.http.Url;
import com.talravel.http.VolleyTool;
import com.talravel.http.json.JsonUtil;
import com.talravel.initview.InitView;
import com.talravel.utils.StringUtils;
import com.talravel.utils.UiUtil;
import com.talravel.widget.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class InteractionClueFragment extends BaseFragment implements
		OnRefreshListener {

	private View view;

	private ProgressBar mProgressBar;

	private Button btn_clue_publish;

	private SwipeRefreshLayout swipeLayout;

	private SwipeListView mListView;
	private ClueAdapter adapter;
	/**
	 * Mirrors the adapter's items in the same order, so a clicked position can be looked up here.
	 */
	private List<ClueBean> clueBeans;

	/**
	 * Current page number, starting at 1. Load-more increments it before the request, and failure
	 * paths step it back so it names the last page shown.
	 */
	private int limit = 1;// 上拉加载时的页数

	/**
	 * Set by onRefresh; cleared when a result is applied or the load fails.
	 */
	private boolean isRefresh = false;

	/**
	 * Used both as the log tag and as the cache key prefix; for example, page 2 is cached under
	 * "Tag_Interaction_Clue2".
	 */
	private String tag = "Tag_Interaction_Clue";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_interaction_clue, container,
				false);
		findId();
		initView();
		return view;
	}

	private void initView() {
		// Resets to page 1 with empty lists and requests the first page right away.
		limit = 1;
		adapter = new ClueAdapter(getActivity());
		clueBeans = new ArrayList<ClueBean>();

		swipeLayout.setOnRefreshListener(this);
		mListView.setAdapter(adapter);
		InitView.instance().initSwipeRefreshLayout(swipeLayout);
		InitView.instance().initListView(mListView, getActivity());

		String url = Url.getClueListUrl(limit + "");
		getClueListData(url);

		// 上拉加载显示
		mListView.setOnBottomListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves to the next page before requesting it; if the load fails, limit is moved
				// back.
				limit++;
				String url = Url.getClueListUrl(limit + "");
				getClueListData(url);
			}
		});

		// listview点击事件
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ClueBean clueBean = clueBeans.get(position);
				enterClueDetailActivity(clueBean);
			}
		});
	}

	private void getClueListData(String url) {
		if (getMyActivity().hasNetWork()) {
				Log.e(tag + "...url...", url);
				loadClueListData(url);
		} else {
			// Offline: stops the bottom loader, shows a toast, then tries the cached copy of the
			// current page.
			mListView.onBottomComplete();
			mProgressBar.setVisibility(View.GONE);
			getMyActivity().showShortToast(getString(R.string.not_network));
			// 获取缓存
			String result = getMyActivity().getCacheStr(tag + limit);
			if (!StringUtils.isEmpty(result)) {
				// 解析缓存的线索列表
				try {
					getResult(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				swipeLayout.setRefreshing(false);// 没有缓存的这一页
				// Only a failed load-more moves back a page, never a refresh; for example, limit 3
				// becomes 2.
				if (!isRefresh && limit > 1) {
					limit--;// 加载更多失败，退回一页
				}
				isRefresh = false;
			}
		}
	}

	private void loadClueListData(final String url) {
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("Success::" + tag, response);
						if (!StringUtils.isEmpty(response)) {
							try {
								getResult(response);
							} catch (JSONException e) {
								e.printStackTrace();
								// A parse failure stops the bottom loader and moves back a page
								// whenever limit is above 1.
								mListView.onBottomComplete();
								if (limit > 1) {
									limit--;// 加载更多失败，退回一页
								}
							}
						} else {
							getMyActivity().showShortToast(
									getString(R.string.server_error));
							swipeLayout.setRefreshing(false);
							mProgressBar.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network error: hides the progress bar, stops both loaders, and rolls
						// back a failed load-more.
						mProgressBar.setVisibility(View.GONE);
						Log.e("Fail::" + tag, error.toString());
						swipeLayout.setRefreshing(false);
						mListView.onBottomComplete();
						if (!isRefresh && limit > 1) {
							limit--;// 加载更多失败，退回一页
						}
						isRefresh = false;
					}
				});
		VolleyTool.getInstance(getActivity()).getmRequestQueue()
				.add(stringRequest);
	}

	protected void getResult(String response) throws JSONException {
		// The raw text is cached before parsing, keyed by the current page.
		getMyActivity().setCacheStr(tag + limit, response);
		// A refresh clears both the adapter and the mirror list before page 1 is appended.
		if (isRefresh) {
			isRefresh = false;
			adapter.clear();
			clueBeans.clear();
		}

		mProgressBar.setVisibility(View.GONE);
		swipeLayout.setRefreshing(false);
		List<ClueBean> newClueBeans = JsonUtil.jsonToClueList(response);
		adapter.appendList(newClueBeans);
		if (newClueBeans != null && newClueBeans.size() > 0) {
			clueBeans.addAll(newClueBeans);
			// With a page size of 20, a page of 20 items keeps load-more on, a page of 7 turns it
			// off, and an empty or null result also turns it off.
			if (newClueBeans.size() < 20) {
				// 如果返回数据量小于每页条数，则没有更多文章
				mListView.setHasMore(false);
			} else {
				// 有更多文章
				mListView.setHasMore(true);
			}
		} else {
			// 没有返回数据，即没有更多数据
			mListView.setHasMore(false);
		}
		mListView.onBottomComplete();
	}

	private void findId() {
		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		mListView = (SwipeListView) view.findViewById(R.id.listview);

		btn_clue_publish = (Button) view
				.findViewById(R.id.btn_fragment_interaction_clue_publish);
		btn_clue_publish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks login against the application context; not logged in opens the login
				// screen, otherwise the publish screen opens.
				if (!UiUtil.checkLogin(App.context)) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					getActivity().startActivity(intent);
				} else {
					((BaseActivity) getActivity())
							.openActivity(ClueToPublishActivity.class);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms on this thread's looper, then reloads page 1 as a refresh.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				limit = 1;
				isRefresh = true;
				String url = Url.getClueListUrl(limit + "");
				getClueListData(url);
			}
		}, 2000);
	}

	private void enterClueDetailActivity(ClueBean clueBean) {
		Bundle b = new Bundle();
		// The detail screen reads the clue under the key "cluebean".
		b.putSerializable("cluebean", clueBean);
		((BaseActivity) getActivity()).openActivity(ClueDetailActivity.class,
				b, 0, false);

	}
}
