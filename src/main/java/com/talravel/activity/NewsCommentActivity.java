/*
 * Lists the comments for one news item in pages, with pull-to-refresh and load-more, and lets the
 * user post a new comment through a dialog. The item and its type arrive as intent extras read in
 * init, and they feed the title and every URL. For that reason onCreate runs findId, init and
 * initView before the first fetch. Fetching follows a network-or-cache path per page, then
 * getResult caches, appends and sets whether more pages exist. Posting runs commitComment, then
 * commit, then getCommentSubmitResult, which checks a result code and closes the dialog on
 * success.
 */
package com.talravel.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.talravel.R;
import com.talravel.adapter.CardsAnimationAdapter;
import com.talravel.adapter.NewsCommentAdapter;
import com.talravel.app.App;
import com.talravel.bean.CommentResultBean;
import com.talravel.bean.NewsBean;
import com.talravel.bean.NewsCommentBean;
import com.talravel.http.Url;
import com.talravel.http.VolleyTool;
import com.talravel.http.json.JsonUtil;
import com.talravel.initview.InitView;
import com.talravel.utils.LogUtils;
import com.talravel.utils.StringUtils;
import com.talravel.view.DialogDetailComment;
import com.talravel.widget.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NewsCommentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private SwipeListView mListView;
    private TextView title;
    private ImageView iv_news_comments_back;
    private NewsCommentAdapter newsCommentAdapter;
    private List<NewsCommentBean> commentBeans;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout swipeLayout;
    private String uid;
    /**
     * This is the page number sent in the list URL; it is raised before each load-more and stepped
     * back when that load fails.
     */
    private int limit = 1;// 当前页数
    private RelativeLayout rl_news_detail_comment_edit_layout;
    private DialogDetailComment dialogDetailComment;
    private NewsBean newsBean;
    /**
     * tag prefixes the log messages and the cache keys, so page 3 is cached as "NEWS_COMMENTS3".
     * fromType is the "type" extra and goes into both the list URL and the submit URL.
     */
    private String tag = "NEWS_COMMENTS", fromType;
    private boolean isRefresh = false;// 是否进行下拉刷新操作


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_news_comments);
        App.getApp().addActivity(this);
        findId();
        init();
        initView();
        // Page 1 is requested right away; getId is called on newsBean here, so the activity
        // depends on the "newsbean" extra being present.
        getCommentsData(Url.getNewCommentsUrl(limit + "", newsBean.getId(), fromType));
    }

    /**
     * 获取评论列表
     */
    private void getCommentsData(String url) {
        LogUtils.e(tag + "...url", url);
        if (hasNetWork()) {
            loadNewsCommentsList(url);
        } else {
            mListView.onBottomComplete();
            mProgressBar.setVisibility(View.GONE);
            showShortToast(getString(R.string.not_network));
            // The cache is used only when offline, and it reads the same per-page key that
            // getResult writes.
            String result = getCacheStr(tag + limit);
            if (!StringUtils.isEmpty(result)) {
                try {
                    getResult(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                swipeLayout.setRefreshing(false);// 没有缓存的这一页
                if (!isRefresh && limit > 1) {
                    limit--;// 加载更多失败，退回一页
                }
                // isRefresh is cleared even though nothing loaded, so a later successful load-more
                // appends instead of wiping the list.
                isRefresh = false;
            }
        }
    }

    /**
     * 加载新闻评论列表
     */
    private void loadNewsCommentsList(String url) {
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
                        // A refresh has set limit to 1, so this rollback only undoes a load-more
                        // whose response could not be parsed.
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
                // On a failed request, every indicator returns to idle and, as in the offline
                // branch, only a failed load-more loses its page.
                swipeLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                mListView.onBottomComplete();
                if (!isRefresh && limit > 1) {
                    limit--;// 加载更多失败，退回一页
                }
                isRefresh = false;
            }
        });
        // Giving the request a tag lets Volley's RequestQueue.cancelAll(tag) cancel these list
        // requests as a group.
        stringRequest.setTag(NewsCommentActivity.class.getSimpleName());
        VolleyTool.getInstance(context).getmRequestQueue().add(stringRequest);
    }

    /**
     * 解析评论列表
     */
    public void getResult(String response) throws JSONException {
        // The response is cached before parsing, so offline loads go through this same method with
        // the stored text.
        setCacheStr(tag + limit, response);
        // On refresh, the old comments are removed only now that a new first page has arrived.
        if (isRefresh) {
            isRefresh = false;
            newsCommentAdapter.clear();
            commentBeans.clear();
        }
        mProgressBar.setVisibility(View.GONE);
        swipeLayout.setRefreshing(false);
        List<NewsCommentBean> newsCommentBeans = JsonUtil.jsonToNewsCommentsBeans(response);
        newsCommentAdapter.appendList(newsCommentBeans);
        if (newsCommentBeans != null && newsCommentBeans.size() > 0) {
            commentBeans.addAll(newsCommentBeans);
            // A page is 20 comments: fewer than 20, or none at all, means the bottom listener
            // should stop loading more.
            if (newsCommentBeans.size() < 20) {
                mListView.setHasMore(false);
            } else {
                mListView.setHasMore(true);
            }
        } else {
            mListView.setHasMore(false);
        }
        mListView.onBottomComplete();
    }

    private void init() {
        limit = 1;
        InitView.instance().initSwipeRefreshLayout(swipeLayout);// 初始化设置下拉刷新
        InitView.instance().initListView(mListView, context);// 初始化列表
        // Both extras come from the starting Intent. newsBean supplies the title and the id used
        // in every URL.
        newsBean = (NewsBean) getIntent().getSerializableExtra("newsbean");
        fromType = getIntent().getStringExtra("type");
        uid = App.getUid();
        newsCommentAdapter = new NewsCommentAdapter(context);
        commentBeans = new ArrayList<NewsCommentBean>();
        AnimationAdapter animationAdapter = new CardsAnimationAdapter(newsCommentAdapter);
        animationAdapter.setAbsListView(mListView);
        mListView.setAdapter(animationAdapter);
        // One dialog is created and reused for every comment; initView later registers this
        // activity as the click listener for its close, commit and background views.
        dialogDetailComment = new DialogDetailComment(context, R.style.dialog_more_style);
    }

    private void initView() {
        // 下拉刷新监听
        swipeLayout.setOnRefreshListener(this);
        title.setText(newsBean.getTitle());
        iv_news_comments_back.setOnClickListener(this);
        rl_news_detail_comment_edit_layout.setOnClickListener(this);
        // The dialog's views share onClick with the activity's own views, and the switch tells
        // them apart by view id.
        dialogDetailComment.iv_close.setOnClickListener(this);
        dialogDetailComment.iv_commit.setOnClickListener(this);
        dialogDetailComment.ll_dialog_comment_screen.setOnClickListener(this);
        // 设置加载更多监听
        mListView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is raised before the request; on failure, getCommentsData or the error
                // listener lowers it again.
                limit += 1;
                getCommentsData(Url.getNewCommentsUrl(limit + "", newsBean.getId(), fromType));
            }
        });
    }

    /**
     * 查找ID
     */
    private void findId() {
        title = (TextView) findViewById(R.id.title_act_news_comments);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_act_news_comments);
        mListView = (SwipeListView) findViewById(R.id.listview_act_news_comments);
        iv_news_comments_back = (ImageView) findViewById(R.id.iv_news_comments_back);
        rl_news_detail_comment_edit_layout = (RelativeLayout) findViewById(R.id.rl_news_detail_comment_edit_layout);
    }

    @Override
    public void onRefresh() {
        // After a 2000 ms delay, the list reloads from page 1 with isRefresh set, so getResult
        // replaces the comments rather than appending.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                limit = 1;
                isRefresh = true;
                getCommentsData(Url.getNewCommentsUrl(limit + "", newsBean.getId(), fromType));
            }
        }, 2000);
    }

    /**
     * 提交评论
     */
    private void commitComment() {
        // The text is trimmed, so input that is only whitespace counts as empty: it shows the
        // comment_empty toast and sends no request.
        String commentContent = dialogDetailComment.et.getText().toString().trim();
        if (StringUtils.isEmpty(commentContent)) {
            showShortToast(getString(R.string.comment_empty));
        } else if (hasNetWork()) {
            // The progress bar stays visible while posting; the empty-body path, the error path
            // and getCommentSubmitResult each hide it.
            mProgressBar.setVisibility(View.VISIBLE);
            // The uid, news id, type and comment text are all passed to Url.getCommentSubmitUrl to
            // build a single request URL.
            commit(Url.getCommentSubmitUrl(uid, newsBean.getId(), fromType, commentContent));
        } else {
            mProgressBar.setVisibility(View.GONE);
            showShortToast(getString(R.string.not_network));
        }
    }

    /**
     * 提交评论
     */
    private void commit(String url) {
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("Success::提交评论", response);
                if (!StringUtils.isEmpty(response)) {
                    try {
                        getCommentSubmitResult(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty body is reported as a server error, and the dialog stays open.
                    showShortToast(getString(R.string.server_error));
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Fail::" + tag, error.toString());
                mProgressBar.setVisibility(View.GONE);
            }
        });
        // This request carries NewsDetailActivity's simple name as its tag, so it is grouped under
        // that tag rather than under this class's.
        stringRequest.setTag(NewsDetailActivity.class.getSimpleName());
        VolleyTool.getInstance(context).getmRequestQueue().add(stringRequest);
    }

    /**
     * 解析评论结果
     */
    public void getCommentSubmitResult(String response) throws JSONException {
        // The progress bar is hidden before parsing, so it is cleared even if parsing throws.
        mProgressBar.setVisibility(View.GONE);
        CommentResultBean commentResultBean = JsonUtil.jsonToCommentResultBean(response);
        // A code of "0" means the comment was accepted, so the dialog closes; any other code shows
        // the server's own message and leaves the dialog open. The comment list is not reloaded
        // here.
        if ("0".equals(commentResultBean.getCode())) {
            showShortToast(getString(R.string.comment_submit_success));
            if (dialogDetailComment.isShowing()) {
                dialogDetailComment.dismiss();
            }
        } else {
            showShortToast(commentResultBean.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_news_comments_back:
                finish();
                break;
            case R.id.rl_news_detail_comment_edit_layout:
                // Dismissing first means a tap while the dialog is already up reopens it instead
                // of calling show on a showing dialog.
                if (dialogDetailComment.isShowing()) {
                    dialogDetailComment.dismiss();
                }
                dialogDetailComment.show();
                break;
            case R.id.ll_dialog_comment_screen:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                dialogDetailComment.et.setCursorVisible(true);
                // Tapping the dialog background hides the soft keyboard for the tapped view's
                // window, while the input cursor stays visible.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.iv_dialog_comment_close:
                if (dialogDetailComment.isShowing()) {
                    dialogDetailComment.dismiss();
                }
                break;
            case R.id.iv_dialog_comment_commit:
                commitComment();
                break;
        }
    }
}
