/*
 * Holds a growing list of surveys and shows each as a title beside a button labelled with its
 * number. appendList and clear change the backing list and then notify the list view. getView
 * reuses recycled rows through a ViewHolder kept in the view's tag.
 */
package com.talravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talravel.R;
import com.talravel.bean.SurveyBean;

import java.util.ArrayList;
import java.util.List;

public class SurveyListAdapter extends BaseAdapter {

	private List<SurveyBean> prolists = new ArrayList<SurveyBean>();
	private Context context;
	public SurveyListAdapter(Context context) {
		super();
		this.context = context;
	}
	
	public void appendList(List<SurveyBean> list) {
		// A batch is skipped when it is null, empty, or already fully contained, as judged by
		// equals. A batch that is only partly present is added whole, so the overlapping items
		// appear twice. The notify call runs in every case.
		if (list != null && !prolists.containsAll(list)&&list.size()>0) {
			prolists.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		prolists.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return prolists.size();
	}

	@Override
	public Object getItem(int position) {
		return prolists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int positon, View conventView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and has its children looked up; a recycled row takes its
		// holder back from the tag.
		if (conventView == null) {
			holder = new ViewHolder();
			conventView = LayoutInflater.from(context).inflate(R.layout.item_surveylist, null);
			holder.title = (TextView)conventView.findViewById(R.id.tv_title_item_survey);
			holder.bt = (Button)conventView.findViewById(R.id.btn_num_item_survey);
			conventView.setTag(holder);
		}else {
			holder = (ViewHolder) conventView.getTag();
		}
		
		SurveyBean surveyBean = prolists.get(positon);
		holder.title.setText(surveyBean.getQuestion());
		holder.bt.setText(surveyBean.getNumber());
		return conventView;
	}

	static class ViewHolder {
		public TextView title;
		public Button bt;
	}
}
