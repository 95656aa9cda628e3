/*
 * Builds the sliding side menu from view_leftview, hooks every menu entry to one click handler,
 * and sends each tap to an activity. The account labels and the day/night entry are set once in
 * the constructor from the uid, user name and night setting stored in App. The click handler reads
 * the uid from App again on every tap, so a login or logout elsewhere takes effect without
 * rebuilding the view. Avatar, name, collection, search and order entries open their screen when
 * the uid parses to a number above zero, and open the login screen otherwise.
 */
package com.talravel.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talravel.R;
import com.talravel.activity.HelpActivity;
import com.talravel.activity.LoginActivity;
import com.talravel.activity.MainActivity;
import com.talravel.activity.MyOrderActivity;
import com.talravel.activity.SearchActivity;
import com.talravel.activity.SettingActivity;
import com.talravel.activity.UserActivateActivity;
import com.talravel.activity.UserCenterActivity;
import com.talravel.activity.UserCollectionActivity;
import com.talravel.app.App;
import com.talravel.utils.Utils;

public class LeftView extends RelativeLayout implements View.OnClickListener {

	public View view;
	public Context context;
	public TextView tv_slidingmenu_collect;

	/** 更新包 */
	public TextView tv_slidingmenu_renew;
	public TextView tv_slidingmenu_night;
	/** 搜索 */
	public TextView tv_slidingmenu_search;
	/** 设置 */
	public TextView tv_slidingmenu_setting;
	public TextView tv_slidingmenu_order;
	public LinearLayout ll_user_login_layout;// 用户登陆相关的布局
	public TextView tv_leftview_login;// 用户名的布局
	public TextView tv_leftview_logout;// 登陆按钮+激活
	public ImageView iv_leftview_avatar;// 头像
	public LinearLayout act_top_layout;// 顶层布局
	public RelativeLayout rl_slidingmenu_one; // 收藏订单
	public RelativeLayout rl_slidingmenu_two; // 搜索设置
	public RelativeLayout rl_slidingmenu_three; // 签到更新 
	public ImageView iv_avatar_line;// 蓝色的头像条
	public ImageView iv_slidingmenu_logo_pic;// 蓝色头像的上层
	public MainActivity mainActivity;
	
	/**
	 * Mirrors the stored night setting: read from App in initView, then flipped and written back
	 * on each tap of the night entry.
	 */
	private boolean flag;
 
	/**
	 * Cached here, but every click branch fetches it from App again before use.
	 */
	String uid; // 用户id
	String username; // 用户名

	/**
	 * find() must run before initView(), because initView attaches listeners to the views that
	 * find() looks up and sets their text.
	 */
	public LeftView(Context context) {
		super(context);
		this.context = context;
		// 加载xml
		view = LayoutInflater.from(context).inflate(R.layout.view_leftview,
				this, true);
		find();

		initView();

	}

	// 登陆相关新布局
	public void setName(String user, String logout) {
		// Overwrites both account labels directly; otherwise they are set only in initView and
		// after a logout tap.
		tv_leftview_login.setText(user);
		tv_leftview_logout.setText(logout);

	}

	private void initView() {

		iv_leftview_avatar.setOnClickListener(this);
		tv_slidingmenu_collect.setOnClickListener(this);
		tv_slidingmenu_renew.setOnClickListener(this);
		tv_slidingmenu_search.setOnClickListener(this);
		tv_slidingmenu_setting.setOnClickListener(this);
		tv_slidingmenu_order.setOnClickListener(this);
		tv_slidingmenu_night.setOnClickListener(this);
		tv_leftview_login.setOnClickListener(this);
		tv_leftview_logout.setOnClickListener(this);
 		
		uid = App.getUid();
		// 获得编号跟用户名
		username = App.getUname();
		// An empty stored name means no account, so the first label shows the login prompt and the
		// second offers activation; otherwise the name and a logout label are shown.
		if (Utils.isEmpty(username)) {
			tv_leftview_login.setText(context.getString(R.string.sliding_menu_account_login));
			tv_leftview_logout.setText("激  活");

		} else {
			tv_leftview_login.setText(username);
			tv_leftview_logout.setText("退  出");

		}

		// When the setting is off, the night entry shows the day icon and label; when it is on, it
		// shows the night ones, which matches what the click handler sets after a toggle.
		flag = App.isNight(true);
		
		if(!flag){
		 
			Drawable drawable = getResources().getDrawable(R.drawable.account_day);  
			// setCompoundDrawables draws with the bounds the drawable already has, so they are set
			// to its minimum size first; without this the icon would have empty bounds.
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			tv_slidingmenu_night.setCompoundDrawables(null, drawable, null, null);  
			tv_slidingmenu_night.setText("日间");
		} else {  
			Drawable drawable = getResources().getDrawable(R.drawable.account_night);  
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			tv_slidingmenu_night.setCompoundDrawables(null, drawable, null, null);  
			tv_slidingmenu_night.setText("夜间");
		}
		
		
		
	}

	private void find() {
		act_top_layout = (LinearLayout) view
				.findViewById(R.id.act_top_layout);
		tv_slidingmenu_collect = (TextView) view
				.findViewById(R.id.tv_slidingmenu_collect);
		tv_slidingmenu_renew = (TextView) view
				.findViewById(R.id.tv_slidingmenu_renew);
		iv_avatar_line=(ImageView) view.findViewById(R.id.iv_leftview_avatar_line);
		rl_slidingmenu_three=(RelativeLayout) view.findViewById(R.id.rl_slidingmenu_three);
		tv_slidingmenu_setting = (TextView) view
				.findViewById(R.id.tv_slidingmenu_setting);
		iv_leftview_avatar = (ImageView) view
				.findViewById(R.id.iv_leftview_avatar);
		rl_slidingmenu_one=(RelativeLayout) view.findViewById(R.id.rl_slidingmenu_one);
		tv_slidingmenu_search = (TextView) view
				.findViewById(R.id.tv_slidingmenu_search);
		tv_slidingmenu_order = (TextView) view
				.findViewById(R.id.tv_slidingmenu_order);
		tv_leftview_login = (TextView) view.findViewById(R.id.tv_leftview_login);
		tv_leftview_logout = (TextView) view
				.findViewById(R.id.tv_leftview_logout);
		ll_user_login_layout=(LinearLayout)view.findViewById(R.id.ll_leftview_user_login_layout); 
		tv_slidingmenu_night = (TextView) view
				.findViewById(R.id.tv_slidingmenu_night);
		iv_slidingmenu_logo_pic=(ImageView)view.findViewById(R.id.iv_slidingmenu_logo_pic);
		rl_slidingmenu_two=(RelativeLayout) view.findViewById(R.id.rl_slidingmenu_two);
		
	}

	@Override
	public void onClick(View v) {
		// The avatar and the name share one case. The uid must be a numeric string, because
		// Integer.parseInt throws NumberFormatException for any other value.
		switch (v.getId()) {
		case R.id.iv_leftview_avatar: // 头像
		case R.id.tv_leftview_login: // 登录
			uid = App.getUid();
			// A uid above zero counts as logged in, e.g. "42" opens the user centre while "0"
			// opens the login screen.
			if (Integer.parseInt(uid)>  0) {
				// 进入个人主界面
				Intent intent = new Intent(context,
						UserCenterActivity.class);
				context.startActivity(intent);
			}  else {
				// 进入登录页面
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
			break;
		case R.id.tv_leftview_logout: // 退出
			uid = App.getUid();
			// When logged in, this button logs out: App.clear() wipes the stored account, then the
			// name is read again so the labels fall back to the login prompt if it is now empty.
			// When not logged in, the same button opens the activation screen.
			if (Integer.parseInt(uid) > 0) {
				App.clear();
 				username = App.getUname();
				if (Utils.isEmpty(username)) {
					tv_leftview_login.setText(context.getString(R.string.sliding_menu_account_login));
					tv_leftview_logout.setText("激  活");
				} else {
					tv_leftview_login.setText(username);
					tv_leftview_logout.setText("退  出");
				}
			}  else {
				Intent intent = new Intent(context, UserActivateActivity.class);
				context.startActivity(intent);
			}
			break;
			
		case R.id.tv_slidingmenu_collect:
			uid = App.getUid();
			if (Integer.parseInt(uid) > 0) {
				Intent intent=new Intent(context, UserCollectionActivity.class);
				context.startActivity(intent);
			}
			else {
				Intent intent = new Intent(context,
						LoginActivity.class);
				context.startActivity(intent);
			}
			break;
		case R.id.tv_slidingmenu_search:
			// 搜索
			uid = App.getUid();
			if (Integer.parseInt(uid) > 0) {
				Intent intent = new Intent(context, SearchActivity.class);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context,
						LoginActivity.class);
				context.startActivity(intent);
			}
			break;
		case R.id.tv_slidingmenu_order: // 订单
			uid = App.getUid();
			if (Integer.parseInt(uid) > 0) {
				Intent intent = new Intent(context, MyOrderActivity.class);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context,
						LoginActivity.class);
				context.startActivity(intent);
			}
			break;
		// This entry opens the help screen and needs no login check.
		case R.id.tv_slidingmenu_renew: // 帮助
			Intent intent = new Intent(context, HelpActivity.class);
			context.startActivity(intent);

			break;
		case R.id.tv_slidingmenu_setting:
			// 进入设置页面
			Intent intentSetting = new Intent(context, SettingActivity.class);
			context.startActivity(intentSetting);
			break;
		case R.id.tv_slidingmenu_night:
			// On to off shows the day icon and label, and off to on shows the night ones; either
			// way the new value is saved below, so initView starts from it next time.
			if (flag) {
				flag = false;
				Drawable drawable = getResources().getDrawable(R.drawable.account_day);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_slidingmenu_night.setCompoundDrawables(null, drawable, null, null);
				tv_slidingmenu_night.setText("日间");
				Log.e("false", "夜间");
			} else {
				flag = true;
				Drawable drawable = getResources().getDrawable(R.drawable.account_night);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_slidingmenu_night.setCompoundDrawables(null, drawable, null, null);
				tv_slidingmenu_night.setText("夜间");
				Log.e("true", "日间");
			}
 			 
			App.setNight(flag);

			break;

		}
	}

	

}
