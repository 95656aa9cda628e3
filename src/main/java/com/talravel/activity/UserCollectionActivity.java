/*
 * Shows the user's collected news as a paged, pull-to-refresh list and opens a detail screen when
 * an item is tapped. Setup wires the views and requests page 1; reaching the bottom asks for the
 * next page. Each response goes through getResult, which caches the JSON under a per-page key and
 * appends the parsed items to both the adapter and newsCollectionBeans. Without a network, getData
 * reads the cached JSON for the current page instead. The fields limit and isRefresh carry paging
 * state between calls and are rolled back when a load fails.
 */
package com.talravel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.talravel.R;
import com.talravel.adapter.CardsAnimationAdapter;
import com.talravel.adapter.MyCollectionAdapter;
import com.talravel.app.App;
import com.talravel.bean.NewsBean;
import com.talravel.bean.NewsCollectionBean;
import com.talravel.http.Url;
import com.talravel.http.VolleyTool;
import com.talravel.http.json.JsonUtil;
import com.talravel.initview.InitView;
import com.talravel.utils.LogUtils;
import com.talravel.utils.StringUtils;
import com.talravel.widget.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class UserCollectionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	private String tag = "Tag_myCollection";
	private String uid;// 用户id

	private TextView tv_title;
	private SwipeRefreshLayout swipeLayout;
	private SwipeListView mListView;
	private ProgressBar mProgressBar;
	private MyCollectionAdapter collectionAdapter;
	/**
	 * Current page number, starting at 1. It also forms the cache key, so page 2 is stored under
	 * "Tag_myCollection2".
	 */
	private int limit = 1;
	/**
	 * Set only by onRefresh; getResult reads it to replace the list instead of appending, then
	 * clears it.
	 */
	private boolean isRefresh = false;
	/**
	 * Holds the same items in the same order as the adapter, so a click position can index it; it
	 * must be cleared and filled together with the adapter.
	 */
	private List<NewsCollectionBean> newsCollectionBeans;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_order_list);
		App.getApp().addActivity(this);
        setNeedBackGestur(false);
		// Views must be looked up before initView, which uses them.
		findId();
		initView();
	}

	private void initView() {
		tv_title.setText("我的收藏");
		limit = 1;
		InitView.instance().initSwipeRefreshLayout(swipeLayout);
		InitView.instance().initListView(mListView, context);
		swipeLayout.setOnRefreshListener(this);

		uid = App.getUid();

		collectionAdapter = new MyCollectionAdapter(context);

		newsCollectionBeans=new ArrayList<NewsCollectionBean>();

		AnimationAdapter mAdapter = new CardsAnimationAdapter(collectionAdapter);
		mAdapter.setAbsListView(mListView);
		mListView.setAdapter(mAdapter);

		mListView.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page is advanced before the request; the failure paths step it back so the
				// same page is asked for again.
				limit += 1;
				getData(Url.getMyCollectionUrl(limit + "", uid));
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				// The click position is used directly as an index into the parallel list.
				NewsCollectionBean newsCollectionBean=newsCollectionBeans.get(position);
				
				// Copies the collection entry into a NewsBean for the detail screen; the entry's
				// newsId becomes the bean's id.
				NewsBean bean=new NewsBean();
				bean.setCollect(newsCollectionBean.getCollect());
				bean.setContent(newsCollectionBean.getContent());
				bean.setHtml(newsCollectionBean.getHtml());
				bean.setId(newsCollectionBean.getNewsId());
				bean.setPic(newsCollectionBean.getPic());
				bean.setTitle(newsCollectionBean.getTitle());
				bean.setTopicNum(newsCollectionBean.getTopicNum());
				bean.setZip(newsCollectionBean.getZip());

				Bundle bundle = new Bundle();
				bundle.putSerializable("newsbean", bean);
				bundle.putString("type", newsCollectionBean.getType());
				openActivity(NewsDetailActivity.class, bundle, 0, false);
			}
		});

		getData(Url.getMyCollectionUrl(limit + "", uid));
	}

	private void getData(String url) {
		LogUtils.e(tag + "...url", url);
		if (hasNetWork()) {
			loadOrderList(url);
		} else {
			mListView.onBottomComplete();
			mProgressBar.setVisibility(View.GONE);
			showShortToast(getString(R.string.not_network));
			// Offline on page 3, for example, this reads the JSON cached under
			// "Tag_myCollection3".
			String result = getCacheStr(tag + limit);
			if (!StringUtils.isEmpty(result)) {
				try {
					getResult(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// 没有缓存的这一页：与请求失败一样收起刷新，退回刷新或加载更多前的状态
				swipeLayout.setRefreshing(false);
				// A refresh already set limit to 1, so only a load-more is stepped back.
				if (!isRefresh && limit > 1) {
					limit--;// 加载更多失败，退回一页
				}
				isRefresh = false;
			}
		}
	}

	private void loadOrderList(String url) {

		StringRequest strReq = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("Success::" + tag, response);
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
							// An empty body adds no items and only stops the refresh spinner.
							swipeLayout.setRefreshing(false);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("Fail::" + tag, error.toString());
						// 请求失败：列表回到空闲，失败的刷新不再算刷新，失败的加载更多退回原页
						mProgressBar.setVisibility(View.GONE);
						swipeLayout.setRefreshing(false);
						mListView.onBottomComplete();
						if (!isRefresh && limit > 1) {
							limit--;// 加载更多失败，退回一页
						}
						isRefresh = false;
					}
				});

		// Volley delivers both listeners on the main thread, so they can touch the views directly.
		VolleyTool.getInstance(context).getmRequestQueue().add(strReq);
	}

	public void getResult(String json) throws JSONException {
		// The raw JSON is cached before it is parsed, so it is stored even if parsing then throws.
		setCacheStr(tag + limit, json);

		// On refresh the old items are removed first, so page 1 replaces the list instead of being
		// added to it.
		if (isRefresh) {
			isRefresh = false;
			collectionAdapter.clear();
			newsCollectionBeans.clear();
		}
		mProgressBar.setVisibility(View.GONE);
		swipeLayout.setRefreshing(false);
		List<NewsCollectionBean> list = JsonUtil.jsonToNewsCollection(json);
		collectionAdapter.appendList(list);

		if (list != null && list.size() > 0) {
			newsCollectionBeans.addAll(list);
			// A full page is taken to be 20 items. For example, 20 items mean more may follow,
			// while 7 mean this was the last page.
			if (list.size() < 20) {
				mListView.setHasMore(false);
			} else {
				mListView.setHasMore(true);
			}
		} else {
			mListView.setHasMore(false);
		}
		// Ends the bottom-loading state so the next scroll to the bottom can load again.
		mListView.onBottomComplete();
	}

	private void findId() {
		tv_title = (TextView) findViewById(R.id.title);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mListView = (SwipeListView) findViewById(R.id.listview);
	}

	@Override
	public void doBack(View view) {
		finish();
	}

	@Override
	public void onRefresh() {
		Handler handler = new Handler();
		// The reload runs 2000 ms after the pull gesture.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resetting to page 1 and marking a refresh makes getResult clear the old items
				// before adding the new ones.
				limit = 1;
				isRefresh = true;
				getData(Url.getMyCollectionUrl(limit + "", uid));
			}
		}, 2000);
	}

}
