/*
 * Lists download tasks by inflating a layout and filling its container with one FiguresDownView
 * row per DownTaskItem read from DatabaseService. The constructor fills the list immediately. Any
 * row's refresh callback rebuilds the whole list from the database. destroy releases the row
 * views.
 */
package com.talravel.paper.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talravel.R;
import com.talravel.paper.data.DownTaskItem;
import com.talravel.paper.db.DatabaseService;
import com.talravel.paper.task.ControlScheduler;
import com.talravel.utils.MemoryUtils;

import java.util.ArrayList;
import java.util.List;

public class DownView extends LinearLayout {

	private List<DownTaskItem> downList;
	private LinearLayout downLL;
	private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private DatabaseService mDatabaseService;
	private Drawable downRowBg;
	private Context mContext;
	private ArrayList<DownTaskItem> downTaskList;
	/**
	 * Only decides whether the "no download" toast appears when the database holds no tasks.
	 */
	boolean isFirst = false;

	public DownView(Context context, boolean isFirst) {
		super(context);
		this.mContext = context;
		this.isFirst = isFirst;
		// An OutOfMemoryError while inflating is printed and swallowed, and construction carries
		// on.
		try {
			LayoutInflater factory = LayoutInflater.from(context);
			factory.inflate(R.layout.figures_download, this, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		mDatabaseService = new DatabaseService(context);
		downLL = (LinearLayout) findViewById(R.id.figures_download_list);
		showDownView();
	}

	/**
	 * 显示下载界面
	 */
	public void showDownView() {
		// Each call re-reads every task and discards all existing row views, so a refresh is a
		// full rebuild.
		downList = mDatabaseService.getAllDownloadData();
		downLL.removeAllViewsInLayout();
		int dowSize = downList.size();
		if (dowSize == 0) {
			if (isFirst) {
				Toast.makeText(mContext,
						R.string.no_download,
						Toast.LENGTH_SHORT).show();
			}
			downLL.removeAllViews();
		}
		for (int i = 0; i < dowSize; i++) {
			DownTaskItem mDownTaskItem = downList.get(i);
			FiguresDownView item = new FiguresDownView(mContext, mDownTaskItem);
			// The callback ignores which row fired it and rebuilds every row, including the
			// caller.
			item.setOnRefreshListener(new FiguresDownView.OnRefreshListener() {
				@Override
				public void onRefresh(FiguresDownView mDownItemView) {
					showDownView();
				}
			});

			downLL.addView(item, layoutParams);

		}
	}

	/**
	 * Child references are unbound before the children are removed; System.gc is only a request to
	 * the runtime.
	 */
	public void destroy() {
		MemoryUtils.unbindViewGroupReferences(downLL);
		downLL.removeAllViewsInLayout();
		System.gc();

	}
}
