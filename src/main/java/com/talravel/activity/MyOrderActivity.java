/*
 * Shows the current user's orders as a paged list with pull-to-refresh and load-more, where limit
 * is the page number sent in each request. The first load and both gestures go through
 * getOrderData. When online, getOrderData makes a network request; when offline, it reads the
 * cached text saved for that page. Text that arrives is passed to getResult, which caches it,
 * appends the parsed items and decides whether another page exists. isRefresh marks a pending
 * pull-to-refresh, so getResult replaces the list instead of appending to it.
 */
package com.talravel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.talravel.R;
import com.talravel.adapter.CardsAnimationAdapter;
import com.talravel.adapter.MyOrderAdapter;
import com.talravel.app.App;
import com.talravel.bean.MyOrderBean;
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

public class MyOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeListView mListView;
    private TextView tv_title, right_text;
    private MyOrderAdapter orderAdapter;
    private List<MyOrderBean> orderBeans;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout swipeLayout;
    private int limit = 1;// 当前页数
    private String tag = "Tag_myOrder", uid;
    private boolean isRefresh = false;// 是否进行下拉刷新操作

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_order_list);
        App.getApp().addActivity(this);
        setNeedBackGestur(false);
        // findId has to run before initView, because initView uses every view field that findId
        // looks up.
        findId();
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        tv_title.setText("我的信息");
        right_text.setVisibility(View.VISIBLE);
        right_text.setText("卡合并");
        right_text.setTextColor(getResources().getColor(R.color.redtowhite));
        limit = 1;
        InitView.instance().initSwipeRefreshLayout(swipeLayout);// 初始化设置下拉刷新
        InitView.instance().initListView(mListView, context);// 初始化列表
        // 下拉刷新监听
        swipeLayout.setOnRefreshListener(this);
        // 给List控件添加数据
        uid = App.getUid();
        orderAdapter = new MyOrderAdapter(context);
        // orderBeans holds the same items that are appended to orderAdapter, and it is cleared
        // together with the adapter on refresh.
        orderBeans = new ArrayList<MyOrderBean>();
        // The card-animation wrapper, not orderAdapter, is set on the list, but item changes still
        // go through orderAdapter.
        AnimationAdapter animationAdapter = new CardsAnimationAdapter(orderAdapter);
        animationAdapter.setAbsListView(mListView);
        mListView.setAdapter(animationAdapter);
        // 设置加载更多监听
        mListView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Load-more advances the page before requesting it, and the failure paths step it
                // back: if page 3 fails, limit returns to 2, so the next bottom reach asks for
                // page 3 again.
                limit += 1;
                getOrderData(Url.getMyOrderUrl(limit + "", uid));
            }
        });
        getOrderData(Url.getMyOrderUrl(limit + "", uid));
        right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // uid is read again at click time, so a login made after this screen opened is
                // seen; a number above zero is treated as logged in.
                uid = App.getUid();
                if (Integer.parseInt(uid) > 0) {
                    context.startActivity(new Intent(context, RenewActivity.class));
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    /**
     * 获取我的信息
     */
    private void getOrderData(String url) {
        LogUtils.e(tag + "...url", url);
        if (hasNetWork()) {
            loadOrderList(url);
        } else {
            mListView.onBottomComplete();
            mProgressBar.setVisibility(View.GONE);
            showShortToast(getString(R.string.not_network));
            // The key joins tag and page, so offline page 2 reads "Tag_myOrder2", the same key
            // getResult writes.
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
                if (!isRefresh && limit > 1) {
                    limit--;// 加载更多失败，退回一页
                }
                isRefresh = false;
            }
        }
    }

    /**
     * 加载我的信息
     */
    private void loadOrderList(String url) {
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("Success::" + tag, response);
                if (!StringUtils.isEmpty(response)) {
                    try {
                        getResult(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mListView.onBottomComplete();
                        // A refresh has already set limit to 1, so this rollback can only affect a
                        // load-more.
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
        VolleyTool.getInstance(context).getmRequestQueue().add(stringRequest);
    }

    @Override
    public void doBack(View v) {
        finish();
    }

    /**
     * 解析数据
     */
    public void getResult(String response) throws JSONException {
        // The raw text is cached for the current page before parsing, so offline reads replay it
        // through this same method.
        setCacheStr(tag + limit, response);
        // Old items are cleared only once new data has arrived, so a failed refresh leaves the
        // previous list on screen.
        if (isRefresh) {
            isRefresh = false;
            orderAdapter.clear();
            orderBeans.clear();
        }
        mProgressBar.setVisibility(View.GONE);
        swipeLayout.setRefreshing(false);
        List<MyOrderBean> beans = JsonUtil.jsonToOrderBeans(response);
        orderAdapter.appendList(beans);
        if (beans != null && beans.size() > 0) {
            orderBeans.addAll(beans);
            // A full page holds 20 items: 20 returned means another page may follow, while 7 means
            // this was the last; an empty or null result also ends paging.
            if (beans.size() < 20) {
                mListView.setHasMore(false);
            } else {
                mListView.setHasMore(true);
            }
        } else {
            mListView.setHasMore(false);
        }
        mListView.onBottomComplete();
    }

    /**
     * 查找ID
     */
    private void findId() {
        tv_title = (TextView) findViewById(R.id.title);
        right_text = (TextView) findViewById(R.id.right_text);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mListView = (SwipeListView) findViewById(R.id.listview);
    }

    @Override
    public void onRefresh() {
        // The reload runs after 2000 ms on a Handler. It resets to page 1 and sets isRefresh, so
        // getResult replaces the list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                limit = 1;
                isRefresh = true;
                getOrderData(Url.getMyOrderUrl(limit + "", uid));
            }
        }, 2000);
    }
}
