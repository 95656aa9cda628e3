/*
 * Backs the comment list with NewsCommentBean items added by appendList and removed by clear,
 * notifying the list after each change. getView reuses a recycled NewsCommentItemView or creates
 * one, then hands it the whole bean for the row.
 */
package com.talravel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talravel.bean.NewsCommentBean;
import com.talravel.view.NewsCommentItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */
public class NewsCommentAdapter extends BaseAdapter {

	private List<NewsCommentBean> lists = new ArrayList<NewsCommentBean>();
	private Context context;

	public NewsCommentAdapter(Context context) {
		this.context = context;
	}

	public void appendList(List<NewsCommentBean> list) {
		// Null pages are skipped, though observers are still notified.
		if (list != null) {
			lists.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		lists.clear();
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsCommentItemView itemView;
		if (convertView == null) {
			itemView = new NewsCommentItemView(context);
		} else {
			// The cast assumes the list recycles only views this adapter made.
			itemView = (NewsCommentItemView) convertView;
		}
		itemView.setTexts(lists.get(position));
		return itemView;
	}
}
