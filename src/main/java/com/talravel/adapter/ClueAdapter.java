/*
 * Keeps an in-memory list of ClueBean rows that callers grow with appendList and empty with clear,
 * and each change refreshes the attached list. getView reuses a recycled ClueItemView when given
 * one. It fills the row through setImages when picNews is exactly "1", and otherwise through
 * setTexts with only the first picture's address.
 */
package com.talravel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talravel.bean.ClueBean;
import com.talravel.bean.ClueImageBean;
import com.talravel.view.ClueItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻线索列表
 */
public class ClueAdapter extends BaseAdapter {

	private List<ClueBean> lists = new ArrayList<ClueBean>();
	private Context context;

	public ClueAdapter(Context context) {
		this.context = context;
	}

	public void appendList(List<ClueBean> list) {
		// A null page adds nothing but still notifies observers.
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
		ClueItemView itemView;
		if (convertView == null) {
			itemView = new ClueItemView(context);
		} else {
			// The cast relies on recycled views always being ones this adapter created.
			itemView = (ClueItemView) convertView;
		}
		ClueBean clueBean = lists.get(position);
		if ("1".equals(clueBean.getPicNews())) {
			// 三图线索
			itemView.setImages(clueBean);
		} else {
			// 有图时显示第一张，无图传""隐藏
			List<ClueImageBean> picData = clueBean.getPicData();
			String imgUrl = "";
			// The address stays "" when picData is null or empty, or when its first entry has a
			// null picture.
			if (picData != null && picData.size() > 0 && picData.get(0).getPic() != null) {
				imgUrl = picData.get(0).getPic();
			}
			itemView.setTexts(clueBean.getTitle(), clueBean.getAddTime(), imgUrl,
					String.valueOf(position), clueBean.getCommentNum());
		}
		return itemView;
	}
}
