/*
 * Shows news comments in an Android list, one row per bean with its publish time, username and
 * content. appendList and clear change the backing list and then refresh the view, while getView
 * inflates or recycles a row and fills it from the bean at that position.
 */
package com.talravel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talravel.R;
import com.talravel.bean.NewsCommentBean;

import java.util.List;

public class CopyOfNewsCommentAdapter extends BaseAdapter {

	public List<NewsCommentBean> lists;
	public Context context;
	private String currentItem;

	/**
	 * Appends the batch only when it is non-empty and not every element is already in the list by
	 * equals. A partly overlapping batch is added whole, repeats included, and the view refreshes
	 * even when nothing was added.
	 */
	public void appendList(List<NewsCommentBean> data) {
		if (data != null) {
			if (!lists.containsAll(data) && data.size() > 0) {
				lists.addAll(data);
			}
		}

		notifyDataSetChanged();

	}

	public CopyOfNewsCommentAdapter(
			Context context, List<NewsCommentBean> data) {
		this.context = context;
		// Keeps the caller's list itself, so clear and appendList also change that list, and a
		// null list fails on first use.
		this.lists = data;

	}

	public void clear() {
		lists.clear();
		notifyDataSetChanged();
	}

	public void currentItem(String v) {
		this.currentItem = v;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_news_comment, null);
			viewHolder.username = (TextView) convertView
					.findViewById(R.id.tv_item_news_comment_username);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.tv_item_news_comment_content);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.tv_item_news_comment_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		NewsCommentBean newsCommentBean = lists.get(position);
			
		viewHolder.time.setText(newsCommentBean.getPubTime());
		viewHolder.username.setText(newsCommentBean.getUsername());
		viewHolder.content.setText(newsCommentBean.getContent());

		return convertView;
	}

	public static class ViewHolder {
		private TextView content;
		private TextView username;
		private TextView time;
	}

}
