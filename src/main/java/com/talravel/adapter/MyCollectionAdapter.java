/*
 * Holds NewsCollectionBean items that callers add with appendList and drop with clear, notifying
 * the list after each change; each row shows title, content and publish date. getView follows the
 * view-holder pattern: a fresh row inflates item_new_collection once and caches its three
 * TextViews in a ViewHolder kept as the view's tag, and recycled rows read that holder back.
 */
package com.talravel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talravel.R;
import com.talravel.bean.NewsCollectionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏 / 搜索结果列表
 */
public class MyCollectionAdapter extends BaseAdapter {

	private List<NewsCollectionBean> lists = new ArrayList<NewsCollectionBean>();
	private Context context;

	public MyCollectionAdapter(Context context) {
		this.context = context;
	}

	public void appendList(List<NewsCollectionBean> list) {
		// Null input is ignored, but the refresh still happens.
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null root, the layout's root layout parameters are not applied against the
			// list.
			convertView = View.inflate(context, R.layout.item_new_collection, null);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.content = (TextView) convertView.findViewById(R.id.item_content);
			holder.time = (TextView) convertView.findViewById(R.id.item_time);
			// The tag is what lets recycled rows skip findViewById in the else branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsCollectionBean bean = lists.get(position);
		holder.title.setText(bean.getTitle());
		holder.content.setText(bean.getContent());
		holder.time.setText(bean.getPubdate());
		return convertView;
	}

	static class ViewHolder {
		private TextView title;
		private TextView content;
		private TextView time;
	}
}
