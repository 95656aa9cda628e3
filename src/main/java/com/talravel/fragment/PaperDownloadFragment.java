/*
 * Shows a download list: the layout is inflated, its list container is found, and on every resume
 * the container is refilled with one new DownView. The flag passed to DownView comes from whether
 * PaperFragment reports this fragment as current.
 */
package com.talravel.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talravel.R;
import com.talravel.paper.widget.DownView;
import com.talravel.utils.Options;

/**
 * 查看
 */

public class PaperDownloadFragment extends BaseFragment {
	private View view;
	private LinearLayout ll_list;
	
	
    private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private boolean isClockwise = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        
		view = inflater
				.inflate(R.layout.fragment_paper_download, container, false);
		
		// Must run after inflation, since it looks up the list container inside the inflated view.
		initView();
		return view;
	}
	private void initView() {
		ll_list = (LinearLayout) view.findViewById(R.id.ll_fragment_paper_down_list);
		

		options = Options.getPaperOptions();
		
	}
	public void showDownloadList(boolean isFirst){
		// Clearing first keeps exactly one DownView in the list, however many times this is
		// called.
		ll_list.removeAllViews();
		ll_list.addView(new DownView(getActivity(), isFirst));
		// Clears the static flag that PaperPageFragment shares, marking that a DownView now
		// exists.
		PaperPageFragment.firstLoadDownView = false;
		Log.i("info", "showDownloadList");
	}
	@Override
	public void onResume() {
		// Rebuilt on each resume so the view follows PaperFragment's current state.
		showDownloadList(PaperFragment.isCurrentDownloadFragment());
		super.onResume();
	}
}
