/*
 * Shows a paged list of legal items fetched with Volley, with pull-to-refresh, load-more at the
 * list bottom, and a button that opens the ask screen or the login screen. The page number lives
 * in limit: initView loads page 1, the bottom listener increments it, and onRefresh resets it to 1
 * with isRefresh set, so getResult wipes the old rows before appending. Each response is cached
 * under tag plus page number, and getLegalListData falls back to that cache when there is no
 * network. When a load-more fails, limit steps back so the next bottom reach retries the same
 * page.
 */
package com.talravel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talravel.R;
import com.talravel.activity.BaseActivity;
import com.talravel.activity.LegalDetailActivity;
import com.talravel.activity.LegalToAskActivity;
import com.talravel.activity.LoginActivity;
import com.talravel.adapter.LegalAdapter;
import com.talravel.app.App;
import com.talravel.bean.LegalBean;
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

public class InteractionLegalFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Used both as the log tag and as the prefix of the per-page cache key, e.g. page 2 is cached
	 * under "Tag_Interaction_Legal2".
	 */
	private String tag = "Tag_Interaction_Legal";
	private View view;

	private SwipeRefreshLayout swipeLayout;
	private ProgressBar mProgressBar;
	private SwipeListView mListView;

	private LegalAdapter adapter;
	/**
	 * Kept in step with the adapter's rows so a clicked position can be mapped back to its bean;
	 * both are cleared together on refresh.
	 */
	private List<LegalBean> legalBeans;
	private Button btn_legal_toask;

	/**
	 * 1-based page number of the last page requested; it is also the suffix of the cache key.
	 */
	private int limit = 1;
	/**
	 * Set only by onRefresh; while true, the next getResult clears the list, and the failure paths
	 * reset it without stepping limit back.
	 */
	private boolean isRefresh = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_interaction_legal,
				container, false);
		// findId must run before initView, which uses the views it looks up.
		findId();
		initView();
		return view;
	}

	private void initView() {
		limit = 1;
		legalBeans = new ArrayList<LegalBean>();

		swipeLayout.setOnRefreshListener(this);

		adapter = new LegalAdapter(getActivity());
		mListView.setAdapter(adapter);

		InitView.instance().initSwipeRefreshLayout(swipeLayout);
		InitView.instance().initListView(mListView, getActivity());

		getLegalListData(Url.getLegalListUrl(limit + ""));

		mListView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Advanced before the request so both the URL and the later cache key use the new
				// page.
				limit++;
				getLegalListData(Url.getLegalListUrl(limit + ""));
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes legalBeans directly, so legalBeans must line up with the
				// adapter rows.
				LegalBean legalBean = legalBeans.get(position);
				enterLegalDetailActivity(legalBean);
			}
		});
	}

	private void getLegalListData(String url) {
		if (getMyActivity().hasNetWork()) {
			Log.e(tag + "...url...", url);
			loadLegalListData(url);
		} else {
			mListView.onBottomComplete();
			mProgressBar.setVisibility(View.GONE);
			getMyActivity().showShortToast(getString(R.string.not_network));
			// Offline, the cached copy of the requested page, if any, is replayed through the
			// normal result path.
			String result = getMyActivity().getCacheStr(tag + limit);
			if (!StringUtils.isEmpty(result)) {
				try {
					getResult(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				swipeLayout.setRefreshing(false);// 没有缓存的这一页
				// Only a load-more rolls back; e.g. offline with no cache for page 3, limit
				// returns to 2, so the next bottom reach asks for page 3 again.
				if (!isRefresh && limit > 1) {
					limit--;// 加载更多失败，退回一页
				}
				isRefresh = false;
			}
		}
	}

	private void loadLegalListData(String url) {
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
		// The raw response is stored before parsing, under the current page, and the offline
		// branch of getLegalListData reads it back.
		getMyActivity().setCacheStr(tag + limit, response);
		// A refresh replaces the rows: old adapter and bean entries are dropped before page 1 is
		// appended.
		if (isRefresh) {
			isRefresh = false;
			adapter.clear();
			legalBeans.clear();
		}
		mProgressBar.setVisibility(View.GONE);
		swipeLayout.setRefreshing(false);
		List<LegalBean> pageLegalBeans = JsonUtil.jsonToLegalList(response);
		adapter.appendList(pageLegalBeans);
		if (pageLegalBeans != null && pageLegalBeans.size() > 0) {
			legalBeans.addAll(pageLegalBeans);
			// A page shorter than 20 is taken as the last; e.g. 20 rows keep load-more on, while 7
			// or none turn it off.
			if (pageLegalBeans.size() < 20) {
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
		btn_legal_toask = (Button) view
				.findViewById(R.id.btn_fragment_interaction_legal_toask);
		btn_legal_toask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user who is not logged in goes to LoginActivity; otherwise the ask screen
				// opens through BaseActivity.
				if (!UiUtil.checkLogin(App.context)) {
					getActivity().startActivity(
							new Intent(getActivity(), LoginActivity.class));
				} else {
					((BaseActivity) getActivity())
							.openActivity(LegalToAskActivity.class);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// 刷新开始时更新数据，完成后，设置refreshing为false
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				limit = 1;
				isRefresh = true;
				getLegalListData(Url.getLegalListUrl(limit + ""));
			}
		}, 2000);
	}

	private void enterLegalDetailActivity(LegalBean legalBean) {
		Bundle bundle = new Bundle();
		// The detail screen receives the bean as a Serializable under the key "legalbean".
		bundle.putSerializable("legalbean", legalBean);
		((BaseActivity) getActivity()).openActivity(LegalDetailActivity.class,
				bundle, 0, false);
	}

}
