/*
 * Backs the news list with NewsBean items added by appendList and removed by clear. getView reuses
 * a recycled NewItemView, then fills it either with the three-image layout or with title, content,
 * picture and date.
 */
package com.talravel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talravel.bean.NewsBean;
import com.talravel.view.NewItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表
 */
public class NewAdapter extends BaseAdapter {

	private List<NewsBean> lists = new ArrayList<NewsBean>();
	private Context context;

	public NewAdapter(Context context) {
		this.context = context;
	}

	public void appendList(List<NewsBean> list) {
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
		NewItemView itemView;
		if (convertView == null) {
			itemView = new NewItemView(context);
		} else {
			itemView = (NewItemView) convertView;
		}
		NewsBean newsBean = lists.get(position);
		// Only the exact string "1" picks setImages; JsonUtil stores a missing picNews as "",
		// which goes to the else branch.
		if ("1".equals(newsBean.getPicNews())) {
			// 三图新闻
			itemView.setImages(newsBean);
		} else {
			// A null picture address is replaced by "" before it reaches setTexts.
			String pic = newsBean.getPic() == null ? "" : newsBean.getPic();
			itemView.setTexts("", newsBean.getTitle(), newsBean.getContent(), pic,
					newsBean.getPubdate());
		}
		return itemView;
	}
}
