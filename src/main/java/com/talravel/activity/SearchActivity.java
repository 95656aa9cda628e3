/*
 * Runs a keyword search over paper or news results and shows them in an animated swipe list, one
 * server page at a time. The search button resets to page 1, marks the next response as a fresh
 * result set and clears the list; reaching the bottom of the list raises the page number and
 * fetches the next page. Every response goes through getResult. It caches the raw JSON under a
 * per-page key, parses it with the parser that matches currentBaseId, and appends the items to
 * both the adapter and newsCollectionBeans. It also decides from the page size whether more pages
 * exist. Without network, the cached JSON for the current page number is replayed instead.
 */
package com.talravel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.talravel.utils.UiUtil;
import com.talravel.widget.swipelistview.SwipeListView;
import com.talravel.widget.wheel.widget.ChangeBirthDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

/**
 * 搜索
 * 
 */
public class SearchActivity extends BaseActivity {
	/**
	 * Also the prefix of the offline cache key, which is this tag plus the page number, e.g. page
	 * 2 gives "Tag_Search2"; the query text is not part of the key, so any search stored for that
	 * page number is what gets replayed.
	 */
	private String tag = "Tag_Search";
	private EditText et_act_search;
	private ImageView iv_search;
	private ProgressBar mProgressBar;
	private TextView tv_title;
	private TextView tv_right;

	private SwipeListView mListView;
	private RadioGroup mTabRg_base;
	private RadioGroup mTabRg_child;
	private MyCollectionAdapter collectionAdapter;

	/**
	 * Mirrors what was appended to collectionAdapter, because the item click listener indexes this
	 * list by position; both must be cleared and appended together or clicks open the wrong item.
	 */
	private List<NewsCollectionBean> newsCollectionBeans;

	private String uid;

	/** 父类的ID 报纸0和新闻1 查询切换而用 **/
	private int currentBaseId = 0;
	/** 子ID 作者1和标题2 内容3查询切换而用 **/
	private int currentChildId = 0;
	/** 查询年份的选择 **/
	private String yearStr;
	/**
	 * 1-based page number sent in the URL and used in the cache key; the bottom listener raises it
	 * before requesting and the failure handlers step it back.
	 */
	private int limit = 1;
	// 是否重新搜索
	private boolean isRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findId looks views up, and findId must run before
		// initView, which uses every view it found.
		setContentView(R.layout.act_search);
		App.getApp().addActivity(this);
		findId();
		initView();
	}

	private void findId() {
		et_act_search = (EditText) findViewById(R.id.et_act_search);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mListView = (SwipeListView) findViewById(R.id.listview);
		tv_title = (TextView) findViewById(R.id.title);
		tv_right = (TextView) findViewById(R.id.right_text);
		// The right-hand title text is reused as the year-picker button.
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setBackgroundResource(R.drawable.btn_search_date);
		tv_right.setPadding(5, 5, 10, 5);
		mTabRg_base = (RadioGroup) findViewById(R.id.rg_act_search);
		// With the base tab group hidden the user cannot switch it from this screen, so
		// currentBaseId keeps its starting value 0 and paper search is used.
		mTabRg_base.setVisibility(View.GONE);
		mTabRg_child = (RadioGroup) findViewById(R.id.rg_act_searchby);
	}

	private void initView() {
		mProgressBar.setVisibility(View.GONE);
		tv_title.setText("搜     索");
		Calendar calendar = Calendar.getInstance();
		yearStr = calendar.get(Calendar.YEAR) + "";
		limit = 1;
		InitView.instance().initListView(mListView, context);
		uid = App.getUid();
		collectionAdapter = new MyCollectionAdapter(context);
		newsCollectionBeans = new ArrayList<NewsCollectionBean>();
		// The card animation adapter wraps collectionAdapter; data changes go to
		// collectionAdapter, and the wrapper needs the list view set before it is installed as the
		// list's adapter.
		AnimationAdapter animationAdapter = new CardsAnimationAdapter(
				collectionAdapter);
		animationAdapter.setAbsListView(mListView);
		mListView.setAdapter(animationAdapter);

		// Loads the next page using whatever text is in the field now, so editing the field
		// without pressing search changes the query of the following pages; only the paper URL
		// carries yearStr.
		mListView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchKey = et_act_search.getText().toString().trim();
				limit += 1;
				if (currentBaseId == 0) {
					getData(Url.getSearchPaperUrl(limit + "", uid,
							currentChildId + "", yearStr, searchKey));
				} else {
					getData(Url.getSearchNewsUrl(limit + "", uid,
							currentChildId + "", searchKey));
				}
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is used directly as an index, so it relies on newsCollectionBeans
				// matching the adapter row for row.
				NewsCollectionBean collectionBean = newsCollectionBeans
						.get(position);
				Bundle bpbundle;
				// A pay value of "1" or "" opens the detail only when UiUtil.checkAuthor accepts
				// the pubdate, "0" opens it directly, and anything else, including null or a
				// failed check, shows the no-access toast.
				if ("1".equals(collectionBean.getPay())
						&& UiUtil.checkAuthor(context,
								collectionBean.getPubdate())) {
					// Copies the search item into the NewsBean the detail screen expects; the news
					// id comes from getNewsId, and the type travels separately in the bundle.
					NewsBean newsBean = new NewsBean();
					newsBean.setCollect(collectionBean.getCollect());
					newsBean.setContent(collectionBean.getContent());
					newsBean.setHtml(collectionBean.getHtml());
					newsBean.setId(collectionBean.getNewsId());
					newsBean.setPic(collectionBean.getPic());
					newsBean.setTitle(collectionBean.getTitle());
					newsBean.setTopicNum(collectionBean.getTopicNum());
					newsBean.setZip(collectionBean.getZip());
					bpbundle = new Bundle();
					bpbundle.putSerializable("newsbean", newsBean);
					bpbundle.putString("type", collectionBean.getType());
					Class newsDetailClass = NewsDetailActivity.class;
					openActivity(newsDetailClass, bpbundle, 0, false);
				} else if ("0".equals(collectionBean.getPay())) {
					NewsBean newsBean = new NewsBean();
					newsBean.setCollect(collectionBean.getCollect());
					newsBean.setContent(collectionBean.getContent());
					newsBean.setHtml(collectionBean.getHtml());
					newsBean.setId(collectionBean.getNewsId());
					newsBean.setPic(collectionBean.getPic());
					newsBean.setTitle(collectionBean.getTitle());
					newsBean.setTopicNum(collectionBean.getTopicNum());
					newsBean.setZip(collectionBean.getZip());
					bpbundle = new Bundle();
					bpbundle.putSerializable("newsbean", newsBean);
					bpbundle.putString("type", collectionBean.getType());
					Class newsDetailClass = NewsDetailActivity.class;
					openActivity(newsDetailClass, bpbundle, 0, false);
				} else if ("".equals(collectionBean.getPay())
						&& UiUtil.checkAuthor(context,
								collectionBean.getPubdate())) {
					NewsBean newsBean = new NewsBean();
					newsBean.setCollect(collectionBean.getCollect());
					newsBean.setContent(collectionBean.getContent());
					newsBean.setHtml(collectionBean.getHtml());
					newsBean.setId(collectionBean.getNewsId());
					newsBean.setPic(collectionBean.getPic());
					newsBean.setTitle(collectionBean.getTitle());
					newsBean.setTopicNum(collectionBean.getTopicNum());
					newsBean.setZip(collectionBean.getZip());
					bpbundle = new Bundle();
					bpbundle.putSerializable("newsbean", newsBean);
					bpbundle.putString("type", collectionBean.getType());
					Class newsDetailClass = NewsDetailActivity.class;
					openActivity(newsDetailClass, bpbundle, 0, false);
				} else {
					Toast.makeText(context,
							context.getString(R.string.no_author_time),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tells getResult to clear the lists when this search's first response arrives;
				// the lists are also cleared right away so the old results vanish while loading.
				isRefresh = true;
				String searchKey = et_act_search.getText().toString().trim();
				newsCollectionBeans.clear();
				collectionAdapter.clear();
				mProgressBar.setVisibility(View.VISIBLE);
				Log.e("ID..", currentBaseId + "年份" + yearStr);
				if (currentBaseId == 0) {
					// A new search always starts again from page 1 for either search kind.
					limit = 1;
					getData(Url.getSearchPaperUrl(limit + "", uid,
							currentChildId + "", yearStr, searchKey));
				} else {
					limit = 1;
					getData(Url.getSearchNewsUrl(limit + "", uid,
							currentChildId + "", searchKey));
				}
			}
		});

		// Switching between paper and news shows or hides the year button through the handler,
		// since only the paper URL takes a year.
		mTabRg_base
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_act_search_paper:
							currentBaseId = 0;
							handler.sendEmptyMessage(1);
							break;

						case R.id.rb_act_search_news:
							currentBaseId = 1;
							handler.sendEmptyMessage(2);
							break;
						}
					}
				});

		mTabRg_child
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Maps the field buttons to the ids the server gets: author 1, title 2,
						// content 3; until one is checked, currentChildId stays 0 and 0 is sent.
						switch (checkedId) {
						case R.id.rb_act_search_author:
							currentChildId = 1;
							break;

						case R.id.rb_act_search_title:
							currentChildId = 2;
							break;
						case R.id.rb_act_search_content:
							currentChildId = 3;
							break;
						}
					}
				});

		tv_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the picker at January 1 of the current yearStr; only the chosen
						// year is kept, and it takes effect on the next search or next page load.
						ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(
								context);
						mChangeBirthDialog.setDate(
								Integer.parseInt(yearStr), 1, 1);
						mChangeBirthDialog.show();
						mChangeBirthDialog
								.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
									@Override
									public void onClick(String year,
											String month, String day) {
										yearStr = year;
									}
								});
					}
				});
	}

	/**
	 * Created on the thread that constructs the activity, so its messages update the year button
	 * on that thread; message 1 shows it, 2 hides it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tv_right.setVisibility(View.VISIBLE);
				break;
			case 2:
				tv_right.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * With network this sends the request; otherwise it ends the bottom-loading state, hides the
	 * spinner and, if a cached string exists for the current page, feeds it to getResult as if it
	 * had just arrived.
	 */
	private void getData(String url) {
		LogUtils.e(tag + "...url", url);
			if (hasNetWork()) {
				loadOrderList(url);
			} else {
				mListView.onBottomComplete();
				mProgressBar.setVisibility(View.GONE);
				showShortToast(getString(R.string.not_network));
				String jsonStr = getCacheStr(tag + "" + limit);
				if (!StringUtils.isEmpty(jsonStr))
					try {
						getResult(jsonStr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
	}

	/**
	 * 获取Voll数据 服务器
	 * 
	 * @param url
	 */
	private void loadOrderList(String url) {
		// Volley posts both callbacks to the main thread, so they can touch views directly.
		StringRequest stringRequest = new StringRequest(
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("Success::" + tag, response);
						// An empty body counts as a server error; a parse failure steps back to
						// the previous page so the next bottom load asks for the same page again.
						if (!StringUtils.isEmpty(response))
							try {
								getResult(response);
							} catch (JSONException e) {
								e.printStackTrace();
								mListView.onBottomComplete();
								if (limit > 1) {
									limit--;// 加载更多失败，退回一页
								}
							}
						else {
							showShortToast(getString(R.string.server_error));
							mProgressBar.setVisibility(View.GONE);
							mListView.onBottomComplete();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("Fail::" + tag, error.toString());
						mProgressBar.setVisibility(View.GONE);
						mListView.onBottomComplete();
						// Only a failed "load more" steps the page back; a fresh search stays at
						// page 1. isRefresh is reset so a later bottom load is not mistaken for a
						// new search.
						if (!isRefresh && limit > 1) {
							limit--;// 加载更多失败，退回一页
						}
						isRefresh = false;
					}
				});
		VolleyTool.getInstance(context).getmRequestQueue().add(stringRequest);
	}

	/**
	 * 获取并解析搜索结果的数据
	 * 
	 * @param response
	 * @throws JSONException
	 */
	public void getResult(String response) throws JSONException {
		// The raw response is stored before parsing, so this happens even when parsing then
		// throws.
		setCacheStr(tag + "" + limit, response);
		// Clears only on the first response after a search; later pages see isRefresh false and
		// append.
		if (isRefresh) {
			isRefresh = false;
			collectionAdapter.clear();
			newsCollectionBeans.clear();
		}
		mProgressBar.setVisibility(View.GONE);
		List<NewsCollectionBean> tempList;
		// The parser must match the URL chosen by the same currentBaseId, paper or news.
		if (currentBaseId == 0) {
			tempList = JsonUtil.jsonToSearchPaper(response);
		} else {
			tempList = JsonUtil.jsonToSearchNews(response);
		}
		collectionAdapter.appendList(tempList);
		if (tempList != null && tempList.size() > 0) {
			newsCollectionBeans.addAll(tempList);
			// Pages hold up to 20 items: a page of 13 marks the end, while exactly 20 assumes
			// more, so the following fetch may come back empty and only then turns hasMore off.
			if (tempList.size() < 20) {
				mListView.setHasMore(false);
			} else {
				mListView.setHasMore(true);
			}
		} else {
			mListView.setHasMore(false);
		}
		mListView.onBottomComplete();
	}

	@Override
	public void doBack(View v) {
		finish();
		super.doBack(v);
	}
}
