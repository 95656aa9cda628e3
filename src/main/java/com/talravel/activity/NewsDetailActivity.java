/*
 * Shows one news article in a WebView and lets the user comment on it, collect or uncollect it,
 * and share it. The article comes from the "newsbean" and "type" intent extras; its html URL is
 * loaded into the WebView, and its id plus the type go into every server URL. Every click goes
 * through one onClick switch, including the child views of the two dialogs. Server calls are
 * Volley StringRequests whose listeners parse JSON into beans, hide the progress bar and update
 * the comment count or the dialog buttons. hasCollect is shared state: the check result sets it
 * and each successful collect result flips it. findId must run before initView, because initView
 * dereferences every view.
 */
package com.talravel.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mob.tools.utils.UIHandler;
import com.talravel.R;
import com.talravel.app.App;
import com.talravel.bean.CollectBean;
import com.talravel.bean.CollectResultBean;
import com.talravel.bean.CommentResultBean;
import com.talravel.bean.NewsBean;
import com.talravel.http.Url;
import com.talravel.http.VolleyTool;
import com.talravel.http.json.JsonUtil;
import com.talravel.share.ShareModel;
import com.talravel.share.SharePopupWindow;
import com.talravel.utils.StringUtils;
import com.talravel.utils.UiUtil;
import com.talravel.view.DialogDetailComment;
import com.talravel.view.DialogDetailMore;

import java.util.HashMap;

import org.json.JSONException;

/**类描述：新闻详情页
 * 
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {
	/**
	 * Failure tag used by both commit and check when logging errors; the other three tags name
	 * their own request in logs.
	 */
	private String tag = "NEWS_DETAIL";
	private String tag_comment_submit = "NEWS_DETAIL_COMMENT_SUBMIT";
	private String tag_news_collect = "NEWS_DETAIL_News_Collect";
	private String tag_check_collect = "Tag_Check_Collect";
	
	private ImageView iv_news_detail_back,iv_news_detail_share;//返回，分享
	private LinearLayout ll_news_detail_more,ll_news_detail_reply;//更多菜单，回复详情页
	private TextView tv_comment_num;//评论个数
	private RelativeLayout rl_news_detail_comment_edit_layout,rl_act_news_detail;//点击回复控件
	
	
	private WebView webView;
	private String font_size;
	private NewsBean newsBean;
	private ProgressBar mProgressBar;
	private DialogDetailComment dialogDetailComment;
	private DialogDetailMore dialogDetailMore;
	private String fromType;
	private String uid,userName;
	/**
	 * Night-mode result from App.isNight(true); initWebviewModel picks setBg(2) when it is true
	 * and setBg(1) when it is false.
	 */
	private boolean flag;
	/**
	 * Starts false, is set by getCheckCollectResult and is inverted by each successful
	 * getCollectResult.
	 */
	private boolean hasCollect;
	private SharePopupWindow share;/**分享框*/
	/**
	 * "1" when the collect button is pressed, "2" when the cancel button is pressed; it is passed
	 * into the collect URL.
	 */
	private String collectMethod = "1";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_news_detail);
		App.getApp().addActivity(this);
		setNeedBackGestur(false);
		findId();
		initView();
		
	}
	/**初始化View*/
	private void initView() {
		flag=App.isNight(true);
		uid = App.getUid();
		userName = App.getUname();
		
		// Must be present, since initWebView, the comment count and checkCollect all dereference
		// it straight away.
		newsBean = (NewsBean)getIntent().getSerializableExtra("newsbean");
		// hasCollect is still its default false here, because the check request has not run yet;
		// getCheckCollectResult later corrects the button visibility.
		dialogDetailMore = new DialogDetailMore(context, R.style.dialog_more_style,webView,hasCollect);
		dialogDetailComment = new DialogDetailComment(context, R.style.dialog_more_style);
		fromType = getIntent().getStringExtra("type");

		font_size = App.getFont();
		initWebView();
		// Shows the count only when it is neither "0" nor empty. For example, "12" is shown as 12,
		// while "0" or "" leaves the label blank.
		if(!"0".equals(newsBean.getTopicNum()) && !StringUtils.isEmpty(newsBean.getTopicNum())){
			tv_comment_num.setText(newsBean.getTopicNum());
		}else{
			tv_comment_num.setText("");
		}

		initCollect();

		//设置监听
		iv_news_detail_back.setOnClickListener(this);
		rl_news_detail_comment_edit_layout.setOnClickListener(this);
		iv_news_detail_share.setOnClickListener(this);
		ll_news_detail_reply.setOnClickListener(this);
		ll_news_detail_more.setOnClickListener(this);
		
		
		// These dialog child views share this activity's listener, so their ids appear as cases in
		// onClick.
		dialogDetailComment.iv_close.setOnClickListener(this);
		dialogDetailComment.iv_commit.setOnClickListener(this);
		dialogDetailComment.ll_dialog_comment_screen.setOnClickListener(this);
		
		dialogDetailMore.btn_collect.setOnClickListener(this);
		dialogDetailMore.btn_collect_cancle.setOnClickListener(this);
	}
	
	private void initCollect() {
		checkCollect();
	}

	private void checkCollect() {
		if(hasNetWork()){
			mProgressBar.setVisibility(View.VISIBLE);
			// The progress bar stays visible until check's response or error listener hides it.
			check(Url.getCheckCollectUrl(uid,newsBean.getId(),fromType));
		}else{
			mProgressBar.setVisibility(View.GONE);
		}
	}
	/**查找View*/
	private void findId() {
		iv_news_detail_back = (ImageView) findViewById(R.id.iv_news_detail_back);
		ll_news_detail_more = (LinearLayout) findViewById(R.id.ll_news_detail_more);
		iv_news_detail_share = (ImageView) findViewById(R.id.iv_news_detail_share);
		ll_news_detail_reply = (LinearLayout) findViewById(R.id.ll_news_detail_reply);
		tv_comment_num = (TextView) findViewById(R.id.tv_news_detail_reply_num);
		rl_news_detail_comment_edit_layout = (RelativeLayout) findViewById(R.id.rl_news_detail_comment_edit_layout);
		rl_act_news_detail = (RelativeLayout) findViewById(R.id.rl_act_news_detail);
		webView = (WebView) findViewById(R.id.webview_act_news_detail);
		mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
		mProgressBar.setVisibility(View.GONE);
	}
	
	/**类描述：WebViewClient，重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开
	 * 
	 */
	private class NewsDetailWebViewClient extends WebViewClient {  
		@Override  
		public boolean shouldOverrideUrlLoading(WebView view, String url) {  
			// Loads every clicked link in this same WebView; returning true tells the WebView that
			// the app has handled the URL.
			view.loadUrl(url);  
			return true;  
		}   
		
		// 处理https请求
		@Override
		public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {  
			// Cancels the load on any SSL error instead of proceeding.
			handler.cancel(); // 拒绝无效证书
			super.onReceivedSslError(view, handler, error);
		} 
	}; 

	/**初始化WebView*/
	private void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.loadUrl(newsBean.getHtml());
		webView.setWebViewClient(new NewsDetailWebViewClient());

		// Maps the stored font setting to a WebView text size. Any value other than these three
		// strings leaves the WebView's default size.
		if (font_size.equals("smaller")) {
			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        } else if (font_size.equals("normal")) {
        	webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        } else if (font_size.equals("larger")) {
        	webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        }
		initWebviewModel();
	}
	
	/**
	 * Runs the page's setBg function through a javascript: URL, which only takes effect if the
	 * loaded page defines it. It is called right after loadUrl here, and onResume calls it again
	 * after a delay.
	 */
	private void initWebviewModel(){
		if (!flag) {
			webView.loadUrl("javascript:setBg(1)");
        }
		else{
			webView.loadUrl("javascript:setBg(2)");
		}
	}
	
	private Runnable mInitWebviewModel = new Runnable() {
		public void run() {
			initWebviewModel();
		}
	};
	
	@Override
	public void onResume() {
		// A Handler created on the main thread posts mInitWebviewModel 500 ms later, so setBg is
		// applied again each time the screen resumes. An open share popup is also dismissed on
		// resume.
		Handler handler = new Handler();
		handler.postDelayed(mInitWebviewModel, 500);
		super.onResume();
		if(share!=null)
			share.dismiss();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the ShareSDK.initSDK call made when the share button is tapped.
		ShareSDK.stopSDK(this);
	}
	
	@Override
	public void onClick(View v) {
		// The comment, collect, cancel, reply and share cases first check login and open
		// LoginActivity instead when it fails.
		switch (v.getId()) {
		case R.id.rl_news_detail_comment_edit_layout:
			if(!UiUtil.checkLogin(App.getApp())){
				context.startActivity(new Intent(context, LoginActivity.class));
			}else{
				// Dismissing before show lets a tap on an already visible dialog show it again
				// rather than stack a second one.
				if(dialogDetailComment.isShowing()){
					dialogDetailComment.dismiss();
				}
				dialogDetailComment.show();
			}
			break;
		case R.id.ll_dialog_comment_screen:
			//输入法
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			dialogDetailComment.et.setCursorVisible(true);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.iv_dialog_comment_close:
			if(dialogDetailComment.isShowing()){
				dialogDetailComment.dismiss();
			}
			break;
		case R.id.iv_dialog_comment_commit:
			commitComment();
			break;
		case R.id.btn_dialog_bottom_more_collect:
			if(!UiUtil.checkLogin(App.context)){
				context.startActivity(new Intent(context, LoginActivity.class));
			}else{
				// Sets the action value before toCollect builds its URL from it.
				collectMethod = "1";
				toCollect();
			}
			break;
		case R.id.btn_dialog_bottom_more_collect_cancle:
			if(!UiUtil.checkLogin(App.context)){
				context.startActivity(new Intent(context, LoginActivity.class));
			}else{
				collectMethod = "2";
				toCollect();
			}
			break;
		case R.id.iv_news_detail_back:
			finish();
			break;
		case R.id.ll_news_detail_reply:
			if(!UiUtil.checkLogin(App.context)){
				context.startActivity(new Intent(context, LoginActivity.class));
			}else{
				enterCommentActivity(newsBean);
			}
			break;
		case R.id.iv_news_detail_share:
			if(!UiUtil.checkLogin(App.context)){
				context.startActivity(new Intent(context, LoginActivity.class));
			}else{
				// Each tap initialises ShareSDK again and replaces share with a new popup. The
				// model uses the news picture, uses the title as both title and text, and uses the
				// html URL as the link.
				ShareSDK.initSDK(this);
				share = new SharePopupWindow(this);
				share.setPlatformActionListener(this);
				ShareModel model = new ShareModel();
				model.setImageUrl(newsBean.getPic());
				model.setText(newsBean.getTitle());
				model.setTitle(newsBean.getTitle());
				model.setUrl(newsBean.getHtml());
				share.initShareParams(model);
				
				share.showShareWindow();
				// Anchors the popup at the bottom centre of the root layout.
				share.showAtLocation((View) findViewById(R.id.rl_act_news_detail),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.ll_news_detail_more:
			if(dialogDetailMore.isShowing()){
				dialogDetailMore.dismiss();
			}
			dialogDetailMore.show();
			break;

		default:
			break;
		}
	}
	/**收藏*/
	private void toCollect() {
		if(hasNetWork()){
			mProgressBar.setVisibility(View.VISIBLE);
			collect(Url.getNewsCollectUrl(uid, newsBean.getId(), fromType,collectMethod));
		}else{
			mProgressBar.setVisibility(View.GONE);
			showShortToast(getString(R.string.not_network));
		}
	}
	/**
	 * 评论提交
	 */
	private void commitComment() {
		// The text is trimmed, so whitespace-only input counts as empty and triggers the
		// comment_empty toast.
		String commentContent = dialogDetailComment.et.getText().toString().trim();
		if(StringUtils.isEmpty(commentContent)){
			showShortToast(getString(R.string.comment_empty));
		}
		else{
			if(hasNetWork()){
				mProgressBar.setVisibility(View.VISIBLE);
				String url = Url.getCommentSubmitUrl(uid,newsBean.getId(),fromType,commentContent);
				commit(url);
			}else{
				mProgressBar.setVisibility(View.GONE);
				showShortToast(getString(R.string.not_network));
			}
		}
	}
	
	/**收藏
	 * @param url*/
	private void collect(String url) {
		// Volley delivers both listeners on the main thread, so they can touch views directly. An
		// empty body shows server_error. A JSONException is only printed, because getCollectResult
		// already hid the progress bar before it parsed.
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("Success::"+tag_news_collect, response);
				if(!StringUtils.isEmpty(response)){
					try {
						getCollectResult(response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					showShortToast(getString(R.string.server_error));
					mProgressBar.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Fail::"+tag_news_collect, error.toString());
				mProgressBar.setVisibility(View.GONE);
			}
		});
		
		// All three request kinds carry the same tag, so the queue can cancel them as one group.
		stringRequest.setTag(NewsDetailActivity.class.getSimpleName());
		VolleyTool.getInstance(context).getmRequestQueue().add(stringRequest);
	}
	
	/**提交 @param url*/
	private void commit(String url) {
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("Success::"+tag_comment_submit, response);
				if(!StringUtils.isEmpty(response)){
					try {
						getCommentSubmitResult(response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					showShortToast(getString(R.string.server_error));
					mProgressBar.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Fail::"+tag, error.toString());
				mProgressBar.setVisibility(View.GONE);
			}
		});
		
		stringRequest.setTag(NewsDetailActivity.class.getSimpleName());
		VolleyTool.getInstance(context).getmRequestQueue().add(stringRequest);
	}
	
	/**检查收藏状态 @param url*/
	private void check(String url) {
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("Success::"+tag_check_collect, response);
				if(!StringUtils.isEmpty(response)){
					try {
						getCheckCollectResult(response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					showShortToast(getString(R.string.server_error));
					mProgressBar.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Fail::"+tag, error.toString());
				mProgressBar.setVisibility(View.GONE);
			}
		});
		
		stringRequest.setTag(NewsDetailActivity.class.getSimpleName());
		VolleyTool.getInstance(context).getmRequestQueue().add(stringRequest);
	}

	/**获取提交评论请求结果 
	 * @throws JSONException */
	public void getCommentSubmitResult(String response) throws JSONException{
		mProgressBar.setVisibility(View.GONE);
		CommentResultBean commentResultBean = JsonUtil.jsonToCommentResultBean(response);
		// Code "0" means the comment was accepted. The count is raised locally: topicNum "4" shows
		// 5 and stores "5", so the next success shows 6, and an empty count becomes 1.
		if("0".equals(commentResultBean.getCode())){
			showShortToast(getString(R.string.comment_submit_success));//提示提交成功
			
			String topicNum = newsBean.getTopicNum();
			int count = StringUtils.isEmpty(topicNum) ? 0 : Integer.parseInt(topicNum);
			tv_comment_num.setText((count+1)+"");
			newsBean.setTopicNum((count+1)+"");
			if(dialogDetailComment.isShowing()){
				dialogDetailComment.dismiss();
			}
		}else{
			showShortToast(commentResultBean.getMessage());
		}
	}
	
	/**获取检查收藏请求结果 
	 * @throws JSONException */
	public void getCheckCollectResult(String response) throws JSONException{
		mProgressBar.setVisibility(View.GONE);
		CollectBean collectBean = JsonUtil.jsonToCheckCollectResultBean(response);
		//设定收藏状态
		if("1".equals(collectBean.getCollectCode())){
			hasCollect = true;
			dialogDetailMore.btn_collect.setVisibility(View.GONE);
			dialogDetailMore.btn_collect_cancle.setVisibility(View.VISIBLE);
		}else{
			hasCollect = false;
			dialogDetailMore.btn_collect.setVisibility(View.VISIBLE);
			dialogDetailMore.btn_collect_cancle.setVisibility(View.GONE);
		}
		
		//设置评论条数
		if("2".equals(fromType)){
			newsBean.setTopicNum(collectBean.getTopicNum());
			if(!"0".equals(collectBean.getTopicNum()) && !StringUtils.isEmpty(collectBean.getTopicNum())){
				tv_comment_num.setText(collectBean.getTopicNum());
			}else{
				tv_comment_num.setText("");
			}
		}
		

	}
	
	/**获取收藏请求结果 
	 * @throws JSONException */
	public void getCollectResult(String response) throws JSONException{
		mProgressBar.setVisibility(View.GONE);
		CollectResultBean collectResultBean = JsonUtil.jsonToCollectResultBean(response);
		//更改收藏状态
		if("0".equals(collectResultBean.getCode())){//操作成功
			// The new state is the opposite of hasCollect rather than being read from
			// collectMethod, so the two buttons swap on every successful response.
			if(!hasCollect){//未收藏	
				hasCollect = true;
				dialogDetailMore.btn_collect.setVisibility(View.GONE);
				dialogDetailMore.btn_collect_cancle.setVisibility(View.VISIBLE);
			}else{//已收藏
				hasCollect = false;
				dialogDetailMore.btn_collect.setVisibility(View.VISIBLE);
				dialogDetailMore.btn_collect_cancle.setVisibility(View.GONE);
			}
		}else{
			// A non-"0" code shows the server's own message.
			showShortToast(collectResultBean.getMessage());
		}
		
	}
	
	/**进入评论页面 @param newsBean */
	private void enterCommentActivity(NewsBean newsBean) {
		// Passes on the same "newsbean" and "type" keys that this activity reads, so the comment
		// screen receives the article and its source type unchanged.
		Bundle bundle = new Bundle();
		bundle.putSerializable("newsbean", newsBean);
		bundle.putString("type", fromType);
		openActivity(NewsCommentActivity.class, bundle, 0, false);
		overridePendingTransition(R.anim.push_left_out, R.anim.push_right_out);
	}
	/**分享 @param title @param url*/
	@SuppressWarnings("unused")
	private void showShare(String title, String url,String imgUrl) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(title);
		// imagePath是图片路径
		oks.setImagePath(imgUrl);

		// 分享链接
		oks.setUrl(url);
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.newsportal.example");

		// 启动分享GUI
		oks.show(this);
	}
	
	@Override
	public void onCancel(Platform arg0, int arg1) {
		// 取消
		Message msg = new Message();
		// what 0 means cancelled; handleMessage toasts only for what 1, so a cancel just closes
		// the popup.
		msg.what = 0;
		UIHandler.sendMessage(msg, this);
	}
	
	@Override
	public void onComplete(Platform plat, int action,HashMap<String, Object> res) {
		// 成功
		Message msg = new Message();
		// what is left at 0 and the result is carried in arg1, arg2 and obj, so handleMessage
		// treats success like a cancel and only dismisses the popup.
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}
	
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		// 失败
		Message msg = new Message();
		// what 1 is the only value that handleMessage turns into the failure toast.
		msg.what = 1;
		UIHandler.sendMessage(msg, this);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
		}
		if (share != null) {
			share.dismiss();
		}
		return false;
	}
}
