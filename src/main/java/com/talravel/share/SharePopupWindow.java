/*
 * A bottom share sheet. showShareWindow inflates the layout, fills a grid with one icon-and-title
 * entry per platform and configures the popup; the caller still has to show it, for example with
 * showAtLocation. Tapping an entry sends the ShareModel given to initShareParams to that ShareSDK
 * platform, and results go to the listener from setPlatformActionListener. initShareParams must
 * run before any tap. PLATFORMS, ICONS and TITLES are read by the same index, so they must keep
 * the same order and length.
 */
package com.talravel.share;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.talravel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享框：平台宫格，点击后通过ShareSDK分享
 */
public class SharePopupWindow extends PopupWindow {

	/** 平台名称 */
	private static final String[] PLATFORMS = { "SinaWeibo", "Wechat", "WechatMoments", "QQ" };
	/** 平台图标 */
	private static final int[] ICONS = { R.drawable.logo_sinaweibo, R.drawable.logo_wechat,
			R.drawable.logo_wechatmoments, R.drawable.logo_qq };
	/** 平台显示名 */
	private static final int[] TITLES = { R.string.sinaweibo, R.string.wechat,
			R.string.wechatmoments, R.string.qq };

	private Context context;
	private PlatformActionListener platformActionListener;
	private ShareModel shareModel;

	public SharePopupWindow(Context context) {
		// Only keeps the context; nothing is built until showShareWindow.
		this.context = context;
	}

	public void setPlatformActionListener(PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}

	public void initShareParams(ShareModel shareModel) {
		this.shareModel = shareModel;
	}

	/** 创建分享框 */
	public void showShareWindow() {
		// With a null root, the layout params on share_layout's root are not applied, which is why
		// width and height are set on the window below.
		View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
		GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < PLATFORMS.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("icon", ICONS[i]);
			// The keys "icon" and "title" must match the from array handed to SimpleAdapter, or
			// the cells stay empty.
			item.put("title", context.getString(TITLES[i]));
			items.add(item);
		}
		gridView.setAdapter(new SimpleAdapter(context, items, R.layout.share_item,
				new String[] { "icon", "title" }, new int[] { R.id.share_icon, R.id.share_title }));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Grid positions follow the order the items were built in, so position 1 shares to
				// "Wechat".
				share(PLATFORMS[position]);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable window that accepts outside touches and has a background drawable closes on
		// Back or on a tap outside it.
		setFocusable(true);
		setOutsideTouchable(true);
		// Transparent background; it shows nothing but lets outside touches dismiss the window.
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(R.style.more_dialog_animation);
	}

	/** 分享到指定平台，结果回调给 platformActionListener */
	private void share(String name) {
		Platform.ShareParams sp = new Platform.ShareParams();
		// Reads shareModel on every tap, so a tap before initShareParams throws here.
		sp.setTitle(shareModel.getTitle());
		sp.setText(shareModel.getText());
		sp.setUrl(shareModel.getUrl());
		sp.setImageUrl(shareModel.getImageUrl());
		Platform platform = ShareSDK.getPlatform(name);
		// Set on each share, so the most recent listener from setPlatformActionListener receives
		// the result.
		platform.setPlatformActionListener(platformActionListener);
		platform.share(sp);
	}
}
