/*
 * Holds MyOrderBean rows appended by appendList and removed by clear, and each change notifies the
 * list. getView inflates myorder_item only for a new row and caches its name and time TextViews in
 * a ViewHolder set as the tag. On recycled rows it reuses that holder before writing the order's
 * name and time.
 */
package com.talravel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talravel.R;
import com.talravel.bean.MyOrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单列表
 */
public class MyOrderAdapter extends BaseAdapter {

	private List<MyOrderBean> lists = new ArrayList<MyOrderBean>();
	private Context context;

	public MyOrderAdapter(Context context) {
		this.context = context;
	}

	public void appendList(List<MyOrderBean> list) {
		// A null list appends nothing yet still refreshes.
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
		// The position doubles as the id, so ids are not stable once the list is cleared and
		// refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.myorder_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_myorder_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_myorder_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyOrderBean bean = lists.get(position);
		holder.name.setText(bean.getName());
		holder.time.setText(bean.getTime());
		return convertView;
	}

	static class ViewHolder {
		private TextView name;
		private TextView time;
	}
}
