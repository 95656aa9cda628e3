/*
 * Shows a paged survey list loaded with Volley, with pull-to-refresh and load-more at the bottom;
 * tapping a row opens its detail screen. The page number in limit drives every request: initView
 * asks for page 1, reaching the bottom increments it, and onRefresh resets it with isRefresh set
 * so getResult clears the list first. getResult caches each raw page under tag plus page number,
 * and without network getSurveyListData replays that cache instead of requesting. When a load-more
 * fails, limit is moved back one page.
 */
package com.talravel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talravel.R;
import com.talravel.activity.BaseActivity;
import com.talravel.activity.SurveyDetailActivity;
import com.talravel.adapter.SurveyListAdapter;
import com.talravel.bean.SurveyBean;
import com.talravel.http.Url;
import com.talravel.http.VolleyTool;
import com.talravel.http.json.JsonUtil;
import com.talravel.initview.InitView;
import com.talravel.utils.StringUtils;
import com.talravel.widget.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class InteractionSurveyFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Log tag and prefix of the page cache key, e.g. page 1 is stored as
	 * "Tag_Interaction_Survey1".
	 */
	private String tag = "Tag_Interaction_Survey";
	private View view;
	private SwipeRefreshLayout swipeLayout;
	private ProgressBar mProgressBar;
	private SwipeListView mListView;

	private SurveyListAdapter adapter;
	/**
	 * Parallels the adapter rows so onItemClick can turn a position into a bean.
	 */
	private List<SurveyBean> surveyBeans;

	private int limit = 1;
	/**
	 * True only between onRefresh and the next getResult or failure path; it tells getResult to
	 * replace rows rather than append them.
	 */
	private boolean isRefresh = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_interaction_survey,
				container, false);
		findId();
		// initView needs the views found by findId, hence the order.
		initView();
		return view;
	}

	private void initView() {
		limit = 1;
		surveyBeans = new ArrayList<SurveyBean>();
		swipeLayout.setOnRefreshListener(this);
		adapter = new SurveyListAdapter(getActivity());
		mListView.setAdapter(adapter);
		InitView.instance().initSwipeRefreshLayout(swipeLayout);
		InitView.instance().initListView(mListView, getActivity());

		// The first load happens as soon as the view is created, and it is always page 1.
		getSurveyListData(Url.getSurveyListUrl(limit + ""));

		mListView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				limit++;
				getSurveyListData(Url.getSurveyListUrl(limit + ""));
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SurveyBean surveyBean = surveyBeans.get(position);
				enterSurveyDetailActivity(surveyBean);
			}
		});
	}

	private void getSurveyListData(String url) {
		if (getMyActivity().hasNetWork()) {
			loadSurveyListData(url);
		} else {
			mListView.onBottomComplete();
			mProgressBar.setVisibility(View.GONE);
			getMyActivity().showShortToast(getString(R.string.not_network));
			// The cache lookup uses the page already advanced by the bottom listener, so it finds
			// the page being asked for.
			String result = getMyActivity().getCacheStr(tag + limit);
			if (!StringUtils.isEmpty(result)) {
				try {
					getResult(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				swipeLayout.setRefreshing(false);// 没有缓存的这一页
				// Refreshes keep limit at 1; a load-more from page 2 rolls back to 1, while at
				// page 1 there is nothing to roll back.
				if (!isRefresh && limit > 1) {
					limit--;// 加载更多失败，退回一页
				}
				isRefresh = false;
			}
		}
	}

	private void loadSurveyListData(String url) {
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("Success::" + tag, response);
						if (!StringUtils.isEmpty(response)) {
							try {
								getResult(response);
							} catch (JSONException e) {
								e.printStackTrace();
								mListView.onBottomComplete();
								// An unparseable page is not counted, so limit drops back one when
								// it is above 1.
								if (limit > 1) {
									limit--;// 加载更多失败，退回一页
								}
							}
						} else {
							getMyActivity().showShortToast(getString(R.string.server_error));
							swipeLayout.setRefreshing(false);
							mProgressBar.setVisibility(View.GONE);
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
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
		VolleyTool.getInstance(getActivity()).getmRequestQueue().add(stringRequest);
	}

	protected void getResult(String response) throws JSONException {
		// Caching happens before isRefresh is checked, so the key is the page just fetched; a
		// refresh saves as page 1.
		getMyActivity().setCacheStr(tag + limit, response);
		if (isRefresh) {
			isRefresh = false;
			adapter.clear();
			surveyBeans.clear();
		}
		mProgressBar.setVisibility(View.GONE);
		swipeLayout.setRefreshing(false);
		List<SurveyBean> pageSurveyBeans = JsonUtil
				.jsonToSurveyList(response);
		adapter.appendList(pageSurveyBeans);
		if (pageSurveyBeans != null && pageSurveyBeans.size() > 0) {
			surveyBeans.addAll(pageSurveyBeans);
			// Fewer than 20 rows marks the end; a full page of 20 leaves load-more enabled.
			if (pageSurveyBeans.size() < 20) {
				mListView.setHasMore(false);
			} else {
				mListView.setHasMore(true);
			}
		} else {
			mListView.setHasMore(false);
		}
		mListView.onBottomComplete();
	}

	private void findId() {
		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		mListView = (SwipeListView) view.findViewById(R.id.listview);
	}

	@Override
	public void onRefresh() {
		// 刷新开始时更新数据，完成后，设置refreshing为false
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				limit = 1;
				isRefresh = true;
				getSurveyListData(Url.getSurveyListUrl(limit + ""));
			}
		}, 2000);
	}

	private void enterSurveyDetailActivity(SurveyBean surveyBean) {
		Bundle bundle = new Bundle();
		// The bean is passed to SurveyDetailActivity under the key "surveybean".
		bundle.putSerializable("surveybean", surveyBean);
		((BaseActivity) getActivity()).openActivity(SurveyDetailActivity.class,
				bundle, 0, false);
	}

}
