/*
 * Shows a paged news list for category "4", with an optional image slider header, and opens a
 * detail screen when an item is tapped. onCreateView binds the views, creates the adapter and
 * maps, then sets up the list and asks Volley for page 1. Reaching the bottom requests the next
 * page, and pulling to refresh reloads page 1 after a delay. Every response passes through
 * getResult, which caches the raw text, appends items to newAdapter and listsModles together, and
 * builds the slider for page 1. The fields limit, isRefresh and hasLunbo are shared across these
 * paths, and each failure branch resets or rolls them back.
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

public class NewsTipsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseSliderView.OnSliderClickListener {

	/**
	 * Serves as the log tag suffix and the cache key prefix; page 2 is cached as "NewsTips2".
	 */
	private String tag = "NewsTips";

	/**
	 * Category value sent as the third argument of Url.getNewUrl on each request.
	 */
	private String type = "4";
	/**
	 * Current page, starting at 1; incremented before a load-more request and decremented when
	 * that request fails.
	 */
	private int limit = 1;

	/**
	 * Only onRefresh sets this; getResult then clears existing rows before appending, and failure
	 * branches leave limit alone while it is set.
	 */
	private boolean isRefresh = false;
	/**
	 * True while the slider header is in the list; clicks then include the header, so position 1
	 * means listsModles index 0.
	 */
	private boolean hasLunbo = false;

	/**
	 * Slide title to image URL; each key yields one slide, so repeated titles collapse into one
	 * slide.
	 */
	private HashMap<String, String> url_maps;
	private HashMap<String, NewsBean> newHashMap;//图片地址对应的轮播新闻

	private View view;
	private View headView;

	private SwipeRefreshLayout swipeLayout;
	private ProgressBar mProgressBar;
	private SwipeListView mListView;
	private NewAdapter newAdapter;

	private SliderLayout mDemoSlider;

	private String userId;

	/**
	 * Kept in step with the rows given to newAdapter, so a click position can be mapped back to
	 * its bean.
	 */
	private List<NewsBean> listsModles;
	private String uid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_news_action, container, false);
		
		// initView needs both the views found here and the adapter and uid made by init, so this
		// order is required.
		findId();
		init();
		initView();
		return view;
	}
	
	private void findId(){
		swipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container);
		mProgressBar = (ProgressBar)view.findViewById(R.id.progressBar);
		mListView = (SwipeListView)view.findViewById(R.id.listview);
	}

	private void initView() {

		limit = 1;
		swipeLayout.setOnRefreshListener(this);
		InitView.instance().initSwipeRefreshLayout(swipeLayout);
		InitView.instance().initListView(mListView, getActivity());

		// Created without a parent; getResult adds it only when page 1 brings slider pictures.
		headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_item, null);
		mDemoSlider = (SliderLayout)headView.findViewById(R.id.slider);

		AnimationAdapter animationAdapter = new CardsAnimationAdapter(newAdapter);
		animationAdapter.setAbsListView(mListView);
		mListView.setAdapter(animationAdapter);

		loadData(Url.getNewUrl(limit + "", uid,type));

		mListView.setOnBottomListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Incremented before the request so the cache key matches the new page; failure
				// branches roll it back.
				limit++;
				loadData(Url.getNewUrl(limit + "", uid, type));
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
									int position, long id) {
				NewsBean newsBean = null;
				if(hasLunbo){
					newsBean = listsModles.get(position-1);
				}else{
					newsBean = listsModles.get(position);
				}
				// Pay "0" opens at once; pay "1" opens only if UiUtil.checkAuthor accepts the
				// pubdate; otherwise the no_author_time toast appears.
				if("0".equals(newsBean.getPay())){
					enterDetailActivity(newsBean);
				} else if("1".equals(newsBean.getPay()) && UiUtil.checkAuthor(getActivity(), newsBean.getPubdate())){
					enterDetailActivity(newsBean);
				}else{
					Toast.makeText(getActivity(), getActivity().getString(R.string.no_author_time), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void loadData(String url) {
		//判断网络
		if (getMyActivity().hasNetWork()) {
			loadNewList(url);
		}else {
			swipeLayout.setRefreshing(false);
			mListView.onBottomComplete();
			mProgressBar.setVisibility(View.GONE);
			getMyActivity().showShortToast(getString(R.string.not_network));
			// Example: a failed load of page 4 without network sets limit back to 3, so the next
			// bottom event retries page 4.
			if (!isRefresh && limit > 1) {
				limit--;// 加载更多失败，退回一页
			}
			isRefresh = false;
		}
	}

	private void loadNewList(String url) {
		StringRequest stringRequest =  new StringRequest(
				url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("Success::" + tag, response);
						// An empty body only stops the spinner; isRefresh remains true, so the
						// next good response still clears the list.
						if(!StringUtils.isEmpty(response)) {
							try {
								// Caching and the reset of isRefresh happen in getResult before
								// parsing, so the raw text is cached even when parsing throws.
								getResult(response);
							} catch (JSONException e) {
								e.printStackTrace();
								mListView.onBottomComplete();
								if (limit > 1) {
									limit--;// 加载更多失败，退回一页
								}
							}
						}else{
							swipeLayout.setRefreshing(false);
						}
					}
				},
				new Response.ErrorListener() {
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
				}
		);
		// A Volley cancelAll on this tag covers these requests together with any others tagged
		// with the NewsActivity name.
		stringRequest.setTag(NewsActivity.class.getSimpleName());
		VolleyTool.getInstance(getActivity()).getmRequestQueue().add(stringRequest);
	}

	public void getResult(String response) throws JSONException {
		getMyActivity().setCacheStr(tag + limit, response);
		// Clearing waits for the response, so the previous rows remain visible until new data has
		// arrived.
		if(isRefresh) {
			isRefresh = false;
			newAdapter.clear();
			listsModles.clear();
		}
		mProgressBar.setVisibility(View.GONE);
		swipeLayout.setRefreshing(false);
		NewsListBean listBean = JsonUtil.jsonToNews(response);
		if(listBean != null) {
			// The slider appears only for page 1 with pictures; the header is removed before being
			// added so repeated page-1 loads attach it once.
			if((limit == 1) && listBean.getPicData().size()>0){
				mListView.removeHeaderView(headView);
				mListView.addHeaderView(headView);
				hasLunbo = true;
				initSliderLayout(listBean.getPicData());
				newAdapter.appendList(listBean.getNewsData());
				Log.e(tag, "有轮播图......");
			}else{
				newAdapter.appendList(listBean.getNewsData());
				Log.e(tag, "无轮播图......");
			}

			// A page with empty or missing newsData turns off further paging; only non-empty pages
			// go into listsModles.
			if (listBean.getNewsData() != null && listBean.getNewsData().size()>0) {
				listsModles.addAll(listBean.getNewsData());
				mListView.setHasMore(true);
			}else {
				mListView.setHasMore(false);
			}
			mListView.onBottomComplete();
		}

	}

	/**
	 * 初始化轮播图信息
	 */
	protected void initSliderLayout(List<NewsBean> lunBoNewsBeans) {
		int size = lunBoNewsBeans.size();
		if(lunBoNewsBeans !=null && size>0){
			for(int i=0;i<size;i++){
				// Pictures failing isNullString are skipped; newHashMap is keyed by picture URL so
				// onSliderClick can find the bean for a slide.
				if(!isNullString(lunBoNewsBeans.get(i).getPic())){
					newHashMap.put(lunBoNewsBeans.get(i).getPic(),lunBoNewsBeans.get(i));
					url_maps.put(lunBoNewsBeans.get(i).getTitle(), lunBoNewsBeans.get(i).getPic());
				}
			}
		}

		// Slides follow HashMap key order, not the order the server sent.
		for(String name : url_maps.keySet()){
			TextSliderView textSliderView = new TextSliderView(getActivity());
			textSliderView.setOnSliderClickListener(this);
			textSliderView.description(name)
					.image(url_maps.get(name));
			// The title is also stored in the slide bundle under "extra".
			textSliderView.getBundle()
					.putString("extra",name);
			mDemoSlider.addSlider(textSliderView);
		}
		// set Slider Transition Animation
		mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
		mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
		mDemoSlider.stopAutoCycle();
	}

	private void init(){
		newAdapter = new NewAdapter(getActivity());
		listsModles = new ArrayList<NewsBean>();
		url_maps = new HashMap<String, String>();
		newHashMap = new HashMap<String, NewsBean>();
		uid = App.getUid();
	}
	
	@Override
	public void onRefresh() {
		// The reload is posted 2000 ms later to a Handler on the looper of the calling thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				limit = 1;
				isRefresh = true;
				hasLunbo = false;
				// Removing the header resets the screen, so a page-1 response without pictures
				// shows no header.
				mListView.removeHeaderView(headView);
				loadData(Url.getNewUrl(limit + "",uid, type));
				// Clearing the old titles makes the next initSliderLayout build slides only from
				// the fresh page-1 pictures.
				url_maps.clear();
				mDemoSlider.removeAllSliders();
			}
		}, 2000);
	}


	@Override
	public void onSliderClick(BaseSliderView slider) {
		//按图片地址找到对应的新闻
		NewsBean lunBoNewsBean = newHashMap.get(slider.getUrl());

		enterDetailActivity(lunBoNewsBean);
	}

	private void enterDetailActivity(NewsBean newsBean){
		Bundle bundle = new Bundle();
		// NewsDetailActivity gets the bean as "newsbean" and a constant "type" of "1".
		bundle.putSerializable("newsbean", newsBean);
		bundle.putString("type", "1");
		((BaseActivity)getActivity()).openActivity(NewsDetailActivity.class, bundle, 0, false);
	}

}
