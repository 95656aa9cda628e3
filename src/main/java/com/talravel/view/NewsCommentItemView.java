/*
 * Row view for one news comment. The constructor inflates item_news_comment and looks up its three
 * text views, and setTexts fills them from a NewsCommentBean, with the publish time shown in the
 * form DateUtil.friendly_time produces.
 */
package com.talravel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravel.R;
import com.talravel.bean.NewsCommentBean;
import com.talravel.utils.DateUtil;

public class NewsCommentItemView extends LinearLayout {
	public View view;

	public Context context;

	/**用户名*/
	public TextView tv_username;

	/**发帖时间*/
	public TextView tv_time;

	/**评论内容*/
	public TextView tv_content;

	public NewsCommentItemView(Context context) {
		super(context);
		this.context = context;
		// 加载xml
		view = LayoutInflater.from(context).inflate(R.layout.item_news_comment, this,
				true);
		find();
	}

	public void setTexts(NewsCommentBean newsCommentBean) {
		tv_username.setText(newsCommentBean.getUsername());

		// The raw publish time is not shown; it goes through DateUtil.friendly_time first.
		tv_time.setText(DateUtil.friendly_time(newsCommentBean.getPubTime()));
		tv_content.setText(newsCommentBean.getContent());
	}

	private void find() {

		tv_username=(TextView)view.findViewById(R.id.tv_item_news_comment_username);
		tv_time=(TextView)view.findViewById(R.id.tv_item_news_comment_time);
		tv_content=(TextView)view.findViewById(R.id.tv_item_news_comment_content);
	}

}
