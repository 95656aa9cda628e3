/*
 * Presents a list of cities in a dialog and reports a tapped row to a caller-supplied listener,
 * after which the dialog closes itself. The list view and adapter are created once in the
 * constructor. Each show call swaps in a new list and listener, scrolls back to the top, and
 * either builds the dialog on first use or shows the existing one again.
 */
package com.talravel.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talravel.R;
import com.talravel.bean.CityBean;

import java.util.List;

/**
 * @ClassName: CustomCityListViewDialog
 */
public class CustomCityListViewDialog extends MyDialog {
	
	private View mContentView;
	private Context mContext;
	private ListView mListView;
	private ContentAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClick;
	
	public CustomCityListViewDialog(Context context) {
		initView(context);
	}
	
	private void initView(Context context){
		mContext = context;
		mContentView = View.inflate(context, R.layout.drop_down_layout, null);
		mListView = (ListView) mContentView.findViewById(R.id.lv_popu_window);
		mAdapter = new ContentAdapter(context,null);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The listener may be null, in which case a tap only dismisses the dialog.
				if (mOnItemClick != null) {
					mOnItemClick.onItemClick(parent, view, position, id);
				}
				dismiss();
			}
		});
	}
	
	public void show(List<CityBean> list,AdapterView.OnItemClickListener itemClick,float percent, int gravity, int hight, int width, int windownAnimation){
		
		mOnItemClick = itemClick;
		mAdapter.setList(list);
		// Resets the scroll position so a new list starts at its first row even when the dialog is
		// reused.
		mListView.setSelection(0);
		
		// Only the first display uses percent, gravity, size and animation. Once a content view
		// and dialog exist, those arguments are ignored and the same dialog is shown again.
		if(getContentView() == null || getDialog() == null){
			showCustomDialog(mContext, mContentView, percent, gravity, hight, width, windownAnimation);
		}else{
			dialogShow();
		}
	}

	class ViewHolder {
		TextView contentText;
	}

	class ContentAdapter extends BaseAdapter {


		/**
		 * May be null, which getCount reports as zero rows, so getItem and getView are not asked
		 * for rows.
		 */
		private List<CityBean> mAreaData;
		private Context context;

		public ContentAdapter(Context context,List<CityBean> list) {
			this.context = context;
			mAreaData = list;
		}
		
		public void setList(List<CityBean> list){
			this.mAreaData = list;
		}
		
		@Override
		public int getCount() {
			return mAreaData == null ? 0 : mAreaData.size();
		}

		@Override
		public Object getItem(int position) {
			return mAreaData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A row is inflated only when no recycled view is supplied. Recycled rows reuse the
			// TextView cached in their ViewHolder tag instead of searching the layout again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.drop_down_item,
						null);
				viewHolder.contentText = (TextView) convertView
						.findViewById(R.id.tv_drop_down_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.contentText.setText(mAreaData.get(position).name);
			return convertView;
		}
	}
}
