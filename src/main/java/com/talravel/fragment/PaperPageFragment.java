/*
 * Shows the current paper issue's large cover and a list of older issues laid out three per row.
 * When the view is created it fetches the home JSON in an AsyncTask, and onPostExecute routes the
 * result by its type string through excuteTaskResult into getResult. getResult parses a
 * PaperHomeBean, loads the big cover and builds the rows. A tap on the cover sends logged-out
 * users to login and ignores taps until the data has arrived; an authorized user gets the reader,
 * after the issue id and number are stored in GrainnewsData.
 */
package com.talravel.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talravel.R;
import com.talravel.activity.LoginActivity;
import com.talravel.app.App;
import com.talravel.bean.PaperHomeBean;
import com.talravel.bean.PaperOldDataBean;
import com.talravel.http.NetJson;
import com.talravel.http.Url;
import com.talravel.http.json.JsonUtil;
import com.talravel.paper.activity.FiguresVreadActivity;
import com.talravel.paper.data.GrainnewsData;
import com.talravel.paper.view.FiguresPaperPageRow;
import com.talravel.utils.Options;
import com.talravel.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaperPageFragment extends BaseFragment {
	private String tag = "Tag_Paper_Page";
	ArrayList<PaperOldDataBean> oldDataBeans;
	PaperHomeBean paperHomeBean;
	private View view;
	private ProgressBar mProgressBar;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageView iv_bigimg;
	private LinearLayout ll_list;
	public static boolean firstLoadDownView=true;
	private Drawable shellBg;
	/**
	 * Full width and wrapped height, shared by every row view added to ll_list.
	 */
	private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_paper_page, container, false);
		// findId must run before initView, which uses iv_bigimg and, through getHomeData,
		// mProgressBar.
		findId();
		initView();
		return view;
	}

	private void initView() {
		// Loaded once and passed to every row view.
		shellBg = getResources().getDrawable(R.drawable.figures_main_papershell);
		options = Options.getPaperOptions();
		iv_bigimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!UiUtil.checkLogin(App.context)){
					getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
				}else if(paperHomeBean == null){
					return; // 当期还没取到
				}else if(UiUtil.checkAuthor(App.context,paperHomeBean.getId())){
					GrainnewsData.setId(paperHomeBean.getId());
					GrainnewsData.setIssue(paperHomeBean.getIssue());
					Intent intent = new Intent();
				    intent.setClass(getActivity(), FiguresVreadActivity.class);
					getActivity().startActivity(intent);
				}else {
					Toast.makeText(getActivity(), getActivity().getString(R.string.no_author_time), Toast.LENGTH_LONG).show();
				}
			}
		});
		getHomeData();
	}


	/**
	 * Only type 1 is handled, and getHomeData passes only "1". A JSONException is printed and
	 * swallowed; getResult has already hidden the spinner before it parses.
	 */
	private void excuteTaskResult(int typeValue, JSONObject result) {
		switch (typeValue) {
		case 1:
			try {
				getResult(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	private void getHomeData() {
		// Without a network it hides the spinner and shows a toast, with no retry.
		if (getMyActivity().hasNetWork()) {
			GetJsonTask getJsonTask = new GetJsonTask();
			getJsonTask.execute(Url.PAPER_HOME_URL, "1");
		} else {
			mProgressBar.setVisibility(View.GONE);
			getMyActivity().showShortToast(getString(R.string.not_network));
		}
	}

	protected void getResult(JSONObject response) throws JSONException {
		mProgressBar.setVisibility(View.GONE);
		paperHomeBean = JsonUtil.jsonToPaperHomeBean(response);
		Log.e(tag + "大图地址为：   ", paperHomeBean.getCover());
		imageLoader.displayImage(paperHomeBean.getCoverBig(), iv_bigimg,
				options);
		addPaperData();
		
	}
	
	/**
	 * typeValue is set on the worker thread and read in onPostExecute. It is assigned only after
	 * getJson returns, so a thrown exception leaves it "" and the result null.
	 */
	protected class GetJsonTask extends AsyncTask<String, String, JSONObject> {
		private String typeValue = "";

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject json = null;
			try {
				json = NetJson.getJson(params[0]);
				typeValue = params[1];
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (result != null) {
				// A non-null result means typeValue was already assigned, so Integer.valueOf never
				// sees the empty default here.
				excuteTaskResult(Integer.valueOf(typeValue), result);
				Log.e("数字报Homejson", result.toString()); 
			} else {
				// 请求失败：停止加载并提示
				mProgressBar.setVisibility(View.GONE);
				getMyActivity().showShortToast(getString(R.string.not_network));
			}
		}
	}
	/**
	 * Public so the parent tab fragment can rebuild the rows when the tab is shown again. The rows
	 * are cleared first so that repeated calls do not duplicate them.
	 */
	public void addPaperData(){
		// nothing loaded yet (e.g. no network)
		if (paperHomeBean == null) {
			return;
		}
		List<PaperOldDataBean> oldDataBeans = paperHomeBean.getOldDatas();
		ll_list.removeAllViews();
		try {
			if(oldDataBeans==null||oldDataBeans.size()==0){
				return;
			}
			int paperDataSize = oldDataBeans.size();
			// three papers per row, newest first
			int row = (paperDataSize-1) / 3 + 1;
			// Walks the list backwards from its end. For 7 items: row=(6/3)+1=3; i=0 takes
			// j=6,5,4; i=1 takes 3,2,1; i=2 has end=7-6=1 and takes only 0.
			for (int i = 0; i < row; i++) {
				int end = 3;
				if ((i + 1) * 3 < paperDataSize) {
					end = 3;
				} else {
					end = paperDataSize - i * 3;
				}
			List<PaperOldDataBean> oldDataBeans1 = new ArrayList<PaperOldDataBean>();
				 for (int j = paperDataSize - 1 - i * 3; j > paperDataSize - 1
						- i * 3 - end; j--) {
					if (j < paperDataSize) {
						PaperOldDataBean mPaperData = paperHomeBean
								.getOldDatas().get(j);
								oldDataBeans1.add(mPaperData);
					}
				}
					 FiguresPaperPageRow rowView = new FiguresPaperPageRow(getActivity(),
					oldDataBeans1,shellBg);
			ll_list.addView(rowView, layoutParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void findId() {
		iv_bigimg = (ImageView) view.findViewById(R.id.iv_fragment_paper_page_bigimg);
		ll_list = (LinearLayout) view.findViewById(R.id.ll_fragment_paper_page_list);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
	}
}
