/*
 * Shows a paged news list of type "3", with an optional image carousel as the list header, loaded
 * over Volley from Url.getNewUrl(page, uid, type). onCreateView inflates the layout, then init
 * creates the adapter and maps, then initView wires the list and requests page 1. That order
 * matters because initView hands newAdapter to the animation adapter. Each response goes through
 * getResult, which appends rows to both the adapter and listsModles, so a tapped list position
 * maps back to its bean. Pull-to-refresh resets to page 1 and sets isRefresh, so the next result
 * clears old rows and rebuilds the carousel.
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
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.talravel.R;
import com.talravel.activity.BaseActivity;
import com.talravel.activity.NewsActivity;
import com.talravel.activity.NewsDetailActivity;
import com.talravel.adapter.CardsAnimationAdapter;
import com.talravel.adapter.NewAdapter;
import com.talravel.app.App;
import com.talravel.bean.NewsBean;
import com.talravel.bean.NewsListBean;
import com.talravel.http.Url;
import com.talravel.http.VolleyTool;
import com.talravel.http.json.JsonUtil;
import com.talravel.initview.InitView;
import com.talravel.utils.StringUtils;
import com.talravel.utils.UiUtil;
import com.talravel.widget.swipelistview.SwipeListView;
import com.talravel.widget.viewimage.Animations.SliderLayout;
import com.talravel.widget.viewimage.SliderTypes.BaseSliderView;
import com.talravel.widget.viewimage.SliderTypes.TextSliderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 新稿速递
 */

public class NewsToCaseFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, BaseSliderView.OnSliderClickListener {

	private String tag = "NewsToCase";
	private View view;
	private SwipeListView mListView;
	// 轮播图
	private SliderLayout mDemoSlider;
	private View headView;
	private String type = "3";
	private SwipeRefreshLayout swipeLayout;
	/** 进度条 */
	private ProgressBar mProgressBar;
	/**
	 * Current page number, starting at 1. It is raised before each load-more request and lowered
	 * when that request fails, so the next bottom reach asks for the same page again.
	 */
	private int limit = 1;
	/**
	 * Set by onRefresh and cleared once a result or a network failure is handled. While it is
	 * true, getResult empties the existing rows before appending.
	 */
	private boolean isRefresh = false;
	private NewAdapter newAdapter;
	private List<NewsBean> listsModles;
	/**
	 * True while the carousel header is attached to the list, which shifts every row position by
	 * one.
	 */
	private boolean hasLunbo = false;
	/**
	 * Carousel captions (news titles) mapped to image URLs. If two entries share a title, only the
	 * last image is kept.
	 */
	private HashMap<String, String> url_maps;
	/**
	 * Image URL mapped to the carousel bean it came from, used to open the right article when a
	 * slide is tapped.
	 */
	private HashMap<String, NewsBean> newHashMap;
	private String userId;
	private String uid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_news_action, container, false);

		findId();

		init();

		initView();

		return view;
	}

	private void findId() {
		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		mListView = (SwipeListView) view.findViewById(R.id.listview);
	}

	private void initView() {
		limit = 1;

		swipeLayout.setOnRefreshListener(this);
		InitView.instance().initSwipeRefreshLayout(swipeLayout);
		InitView.instance().initListView(mListView, getActivity());

		headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.head_item, null);
		mDemoSlider = (SliderLayout) headView.findViewById(R.id.slider);

		// Wraps newAdapter so rows animate in. newAdapter must already exist, which is why init
		// runs before initView.
		final AnimationAdapter animatAdapter = new CardsAnimationAdapter(newAdapter);
		animatAdapter.setAbsListView(mListView);
		mListView.setAdapter(animatAdapter);

		loadData(Url.getNewUrl(String.valueOf(limit), uid,type));

		mListView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 加载下一页
				limit++;
				loadData(Url.getNewUrl(String.valueOf(limit),uid, type));
			}
		});

		/**
		 * item点击事件
		 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewsBean newModle = null;
				// With the header present, position 0 is the carousel, so list position 3 maps to
				// listsModles index 2.
				if (hasLunbo) {
					newModle = listsModles.get(position - 1);
				} else {
					newModle = listsModles.get(position);
				}
				// Pay flag "0" opens the article directly. Flag "1" opens it only if
				// UiUtil.checkAuthor approves for the item's pubdate. Any other case shows the
				// no-permission toast.
				if ("0".equals(newModle.getPay())) {
					enterDetailActivity(newModle);
				} else if ("1".equals(newModle.getPay())
						&& UiUtil.checkAuthor(getActivity(),newModle.getPubdate())) {
					enterDetailActivity(newModle);
				} else {
					// 无权限不跳转
					Toast.makeText(getActivity(), getActivity().getString(R.string.no_author_time),
							Toast.LENGTH_LONG).show();
				}
			}


		});
	}

	/**
	 * load网络数据
	 * 
	 * @param url
	 */
	private void loadData(String url) {
		if (getMyActivity().hasNetWork()) {
			loadNewList(url);

		} else {
			swipeLayout.setRefreshing(false);
			mListView.onBottomComplete();
			mProgressBar.setVisibility(View.GONE);
			getMyActivity().showShortToast(getString(R.string.not_network));
			// Only a failed load-more rolls the page back. For example, a failed request at limit
			// 3 leaves limit at 2, while a refresh is already at page 1 and stays there.
			if (!isRefresh && limit > 1) {
				limit--;// 加载更多失败，退回一页
			}
			isRefresh = false;
		}
	}

	/**
	 * 获取信息列表
	 */
	private void loadNewList(String url) {

		StringRequest stringRequest = new StringRequest(url,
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
								// A parse failure is handled like a failed load-more and rolls
								// limit back so the page is requested again. Unlike the network
								// failure path, it does not check isRefresh.
								if (limit > 1) {
									limit--;// 加载更多失败，退回一页
								}
							}
						} else {

							swipeLayout.setRefreshing(false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("Fail::" + tag, error.toString());
						swipeLayout.setRefreshing(false);
						mProgressBar.setVisibility(View.GONE);
						mListView.onBottomComplete();
						if (!isRefresh && limit > 1) {
							limit--;// 加载更多失败，退回一页
						}
						isRefresh = false;
					}
				});
		// Tags the request with the news activity's class name inside the shared Volley queue.
		stringRequest.setTag(NewsActivity.class.getSimpleName());

		VolleyTool.getInstance(getActivity()).getmRequestQueue()
				.add(stringRequest);

	}

	public void getResult(String response) throws JSONException {

		// Caches the raw JSON per page under keys such as "NewsToCase2", before parsing.
		getMyActivity().setCacheStr(tag + limit, response);
		if (isRefresh) {
			isRefresh = false;

			newAdapter.clear();
			listsModles.clear();
		}
		// 隐藏加载进度
		mProgressBar.setVisibility(View.GONE);
		swipeLayout.setRefreshing(false);

		NewsListBean listBean = JsonUtil.jsonToNews(response);
		if (listBean != null) {
			// 第一页轮播图
			if (limit == 1 && listBean.getPicData().size() > 0) {
				// Removing the header before adding it keeps it from being attached twice when
				// page 1 loads again.
				mListView.removeHeaderView(headView);
				mListView.addHeaderView(headView);
				hasLunbo = true;

				initSliderLayout(listBean.getPicData());

				newAdapter.appendList(listBean.getNewsData());
				Log.e(tag, "有轮播图......");

			} else {
				newAdapter.appendList(listBean.getNewsData());
				Log.e(tag, "无轮播图......");
			}

			// An empty or missing page tells the list there is no more data. A non-empty page also
			// goes into listsModles for click lookup.
			if (null != listBean.getNewsData()
					&& listBean.getNewsData().size() > 0) {

				listsModles.addAll(listBean.getNewsData());
				mListView.setHasMore(true);
			} else {
				mListView.setHasMore(false);
			}

			mListView.onBottomComplete();
		}
	}

	/**
	 * 初始化轮播图
	 */
	protected void initSliderLayout(List<NewsBean> lunBoNewsBeans) {
		// Only entries with a non-empty picture feed the carousel. Both maps keep their entries
		// across calls, and only url_maps is cleared by onRefresh.
		int size = lunBoNewsBeans.size();
		if (lunBoNewsBeans != null && size > 0) {
			for (int i = 0; i < size; i++) {
				if (!isNullString(lunBoNewsBeans.get(i).getPic())) {
					newHashMap.put(lunBoNewsBeans.get(i).getPic(), lunBoNewsBeans.get(i));
					url_maps.put(lunBoNewsBeans.get(i).getTitle(), lunBoNewsBeans.get(i).getPic());

				}
			}
		}
		// Builds one text slide per caption and also stores the caption under "extra" in the
		// slide's bundle.
		for (String name : url_maps.keySet()) {
			TextSliderView textSliderView = new TextSliderView(getActivity());
			textSliderView.setOnSliderClickListener(this);
			textSliderView.description(name).image(url_maps.get(name));


			// add your extra information
			textSliderView.getBundle().putString("extra", name);

			mDemoSlider.addSlider(textSliderView);
		}
		mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
		mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
		mDemoSlider.stopAutoCycle();
	}

	private void init() {

		newAdapter = new NewAdapter(getActivity());
		listsModles = new ArrayList<NewsBean>();
		url_maps = new HashMap<String, String>();
		newHashMap = new HashMap<String, NewsBean>();
		uid = App.getUid();
	}

	@Override
	public void onRefresh() {

		// The reload runs 2000 ms after the pull gesture, on a handler bound to the calling
		// thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				limit = 1;
				isRefresh = true;
				hasLunbo = false;
				mListView.removeHeaderView(headView);
				loadData(Url.getNewUrl(String.valueOf(limit), uid, type));
				// The map and slides are cleared after the request is queued but before its
				// response is delivered on the main thread, so getResult rebuilds the carousel
				// from fresh data only.
				url_maps.clear();
				mDemoSlider.removeAllSliders();
			}
		}, 2000);
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		// newHashMap is keyed by the picture URL, the same string passed to image() when the slide
		// was built.
		NewsBean lunBoNewsBean= newHashMap.get(slider.getUrl());
		enterDetailActivity(lunBoNewsBean);
	}

	private void enterDetailActivity(NewsBean newsBean) {
		Bundle bundle = new Bundle();
		// The detail screen receives the bean under "newsbean" together with a fixed type of "1".
		bundle.putSerializable("newsbean", newsBean);
		bundle.putString("type", "1");
		((BaseActivity) getActivity()).openActivity(NewsDetailActivity.class, bundle, 0, false);

	}
}
