/*
 * Shows the table of contents of the current digital paper issue, fetched in two network steps on
 * AsyncTasks. GetJsonTask fetches the home JSON to learn the issue id. getHomeIdResult then starts
 * GetCatalogTask for that id, and getResult flattens its index groups into one list of pages. The
 * issue label is shown above the list, and the adapter gets both the whole issue bean and the
 * flattened pages. Pull-to-refresh re-runs only the catalog step, or both steps while no id has
 * been obtained yet.
 */
package com.talravel.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talravel.R;
import com.talravel.adapter.PaperCatalogAdapter;
import com.talravel.bean.PaperHomeBean;
import com.talravel.bean.PaperIndexDataBean;
import com.talravel.bean.PaperPageDataBean;
import com.talravel.http.NetJson;
import com.talravel.http.Url;
import com.talravel.http.json.JsonUtil;
import com.talravel.initview.InitView;
import com.talravel.utils.Options;
import com.talravel.widget.swipelistview.SwipeListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数字报目录
 */

public class PaperCatalogFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	private View view;
	private SwipeListView mListView;
	private SwipeRefreshLayout swipeLayout;
	/** 进度条 */
	private ProgressBar mProgressBar;
	PaperCatalogAdapter adapter;
	/**
	 * Issue id from the home response. It stays null until the first home request succeeds, and
	 * that decides where onRefresh restarts.
	 */
	String id;
	PaperHomeBean paperHomeBean;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private String tag = "Tag_Paper_Catalog";
	/**
	 * Index into pageDataBeans for load-more, reset to 0 by initView and by refresh.
	 */
	private int limit = 0;
	private boolean isRefresh = false;
	private ArrayList<PaperPageDataBean> pageDataBeans;
	private TextView tv_paper_catalog_date;
	/**
	 * Number of flattened pages in the last catalog result. It bounds the load-more index.
	 */
	private int totalSize;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater
				.inflate(R.layout.fragment_paper_catalog, container, false);
		findId();
		initView();
		return view;
	}

	private void findId() {
		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		mListView = (SwipeListView) view.findViewById(R.id.listview);
		tv_paper_catalog_date = (TextView) view.findViewById(R.id.tv_paper_catalog_date);
	}

	private void initView() {
		limit = 0;
		options = Options.getPaperOptions();

		swipeLayout.setOnRefreshListener(this);
		pageDataBeans = new ArrayList<PaperPageDataBean>();
		adapter = new PaperCatalogAdapter(getActivity());
		mListView.setAdapter(adapter);
		mListView.setHasMore(true);
		InitView.instance().initSwipeRefreshLayout(swipeLayout);
		InitView.instance().initListView(mListView, getActivity());

		getHomeData();

		mListView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否有下一页
				limit++;
				// With totalSize 5, bottom reaches at limit 1, 2 and 3 append the entry at that
				// index. At limit 4 the list is marked as having no more.
				if (limit < totalSize - 1){
					adapter.appendData(pageDataBeans.get(limit));
				} else {
					mListView.setHasMore(false);
				}
				mListView.onBottomComplete();
				Log.e(tag, "加载更多了。。。");
			}
		});
	}

	/**
	 * 获取首页数据
	 */
	private void getHomeData() {
		if (getMyActivity().hasNetWork()) {
			GetJsonTask getJsonTask = new GetJsonTask();
			// The second argument is the result type. excuteHomeIdTaskResult handles only "1".
			getJsonTask.execute(Url.PAPER_HOME_URL, "1");

		} else {
			swipeLayout.setRefreshing(false);
			mProgressBar.setVisibility(View.GONE);
			getMyActivity().showShortToast(getString(R.string.not_network));
		}
	}

	private void excuteHomeIdTaskResult(int typeValue, JSONObject result) {
		// Types other than 1 are ignored. A JSON error is only logged, and the catalog is then
		// never requested.
		switch (typeValue) {
		case 1:
			try {
				getHomeIdResult(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	protected void getHomeIdResult(JSONObject response) throws JSONException {
		id = JsonUtil.jsonToPaperHomeBean(response).getId();
		getCatalogData();
	}

	/**
	 * 获取目录页数据
	 */
	private void getCatalogData() {
		if (getMyActivity().hasNetWork()) {
			GetCatalogTask getCatalogTask = new GetCatalogTask();
			getCatalogTask.execute(Url.getPaperCatalogUrl(id), "1");

		} else {
			isRefresh = false;
			swipeLayout.setRefreshing(false);
			mListView.onBottomComplete();
			mProgressBar.setVisibility(View.GONE);
			getMyActivity().showShortToast(getString(R.string.not_network));
		}
	}

	private void excuteTaskResult(int typeValue, JSONObject result) {
		switch (typeValue) {
		case 1:
			try {
				getResult(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	protected void getResult(JSONObject response) throws JSONException {
		// A refresh discards the previous catalog so its pages are not added twice.
		if (isRefresh) {
			isRefresh = false;
			adapter.clear();
			pageDataBeans.clear();
		}

		// 隐藏加载进度
		mProgressBar.setVisibility(View.GONE);
		swipeLayout.setRefreshing(false);

		paperHomeBean = JsonUtil.jsonToPaperHomeBean(response);
		tv_paper_catalog_date.setText(paperHomeBean.getIssue());
		adapter.setPaperHomeBean(paperHomeBean);

		int indexSize = paperHomeBean.getIndexDataBeans().size();
		// Copies pages in index-group order. For example, groups holding 3 and 2 pages give a list
		// of 5 in that order.
		for (int i = 0; i < indexSize; i++) {
			int dataSize = paperHomeBean.getIndexDataBeans().get(i)
					.getPageDataBeans().size();
			for (int j = 0; j < dataSize; j++) {
				pageDataBeans.add(paperHomeBean
						.getIndexDataBeans().get(i).getPageDataBeans().get(j));
			}
		}
		
		totalSize =pageDataBeans.size();
		if (totalSize > 0) {
			adapter.appendList(pageDataBeans);
		}
		// Reports more data only while the adapter holds fewer items than the flattened page
		// count.
		if (adapter.getCount() < totalSize) {
			mListView.setHasMore(true);
		} else {
			mListView.setHasMore(false);
		}

		mListView.onBottomComplete();
	}

	@Override
	public void onRefresh() {

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				limit = 0;
				isRefresh = true;
				// Without an id the catalog URL cannot be built, so the refresh starts again from
				// the home request.
				if (id == null) {
					getHomeData();// 当期还没取到，先取当期
				} else {
					getCatalogData();
				}
			}
		}, 2000);
	}

	protected class GetCatalogTask extends AsyncTask<String, String, JSONObject> {
		private String typeValue = "";

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject json = null;
			try {
				json = NetJson.getJson(params[0]);
				// typeValue is set only after the fetch returns without throwing. A failure leaves
				// json null, so onPostExecute takes the error branch and never parses the empty
				// type.
				typeValue = params[1];
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (result != null) {
				// onPostExecute runs on the UI thread, so the views can be updated from here.
				excuteTaskResult(Integer.valueOf(typeValue), result);
			} else {
				// 请求失败：停止加载并提示
				isRefresh = false;
				mProgressBar.setVisibility(View.GONE);
				swipeLayout.setRefreshing(false);
				mListView.onBottomComplete();
				getMyActivity().showShortToast(getString(R.string.not_network));
			}
		}
	}

	protected class GetJsonTask extends AsyncTask<String, String, JSONObject> {
		private String typeValue = "";

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject json = null;
			try {
				json = NetJson.getJson(params[0]);
				typeValue = params[1];
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (result != null) {
				// Success here leads straight into the catalog request through getHomeIdResult.
				excuteHomeIdTaskResult(Integer.valueOf(typeValue), result);
				Log.e("数字报Homejson", result.toString());
			} else {
				// 请求失败：停止加载并提示
				swipeLayout.setRefreshing(false);
				mProgressBar.setVisibility(View.GONE);
				getMyActivity().showShortToast(getString(R.string.not_network));
			}
		}
	}
}
