/*
 * A ListView with a footer that requests the next page through onBottomListener, on a footer click
 * or when scrolling reaches the last item. isLoading and hasMore gate each request. A request sets
 * isLoading and shows the progress state. The caller must then call onBottomComplete, which clears
 * the flag and redraws the footer from hasMore.
 */
package com.talravel.widget.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.talravel.R;

/**
 * 带“加载更多”底栏的列表：点底栏，或滑到最后一行而还有更多时，调用onBottomListener加载下一页。
 * 没有下拉头（下拉刷新由外面的SwipeRefreshLayout做），所以点击的position就是数据的下标。
 */
public class SwipeListView extends ListView implements AbsListView.OnScrollListener {

	private View footerView;
	private Button footerButton;
	private ProgressBar footerProgressBar;

	private View.OnClickListener onBottomListener;
	/** 是否还有下一页 */
	private boolean hasMore = true;
	/** 是否正在加载 */
	private boolean isLoading = false;
	private int scrollState = SCROLL_STATE_IDLE;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter(context);
		setOnScrollListener(this);
	}

	private void initFooter(Context context) {
		footerView = LayoutInflater.from(context).inflate(R.layout.drop_down_list_footer, this, false);
		footerButton = (Button) footerView.findViewById(R.id.drop_down_list_footer_button);
		footerProgressBar = (ProgressBar) footerView.findViewById(R.id.drop_down_list_footer_progress_bar);
		footerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBottom();
			}
		});
		// 底栏不可选中，点它不会走到onItemClick
		addFooterView(footerView, null, false);
		updateFooter();
	}

	/**
	 * 加载下一页的监听（点底栏或滑到底部时调用）
	 */
	public void setOnBottomListener(View.OnClickListener onBottomListener) {
		this.onBottomListener = onBottomListener;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		// During a load the flag is only stored; onBottomComplete redraws the footer with it.
		if (!isLoading) {
			updateFooter();
		}
	}

	/**
	 * 一页加载结束
	 */
	public void onBottomComplete() {
		isLoading = false;
		updateFooter();
	}

	private void onBottom() {
		// These checks keep repeated onScroll callbacks from starting a second load.
		if (isLoading || !hasMore || onBottomListener == null) {
			return;
		}
		isLoading = true;
		footerButton.setText(R.string.drop_down_list_footer_loading_text);
		footerButton.setEnabled(false);
		footerProgressBar.setVisibility(View.VISIBLE);
		// The footer button is passed as the clicked view.
		onBottomListener.onClick(footerButton);
	}

	private void updateFooter() {
		footerProgressBar.setVisibility(View.GONE);
		footerButton.setText(hasMore ? R.string.drop_down_list_footer_default_text
				: R.string.drop_down_list_footer_no_more_text);
		footerButton.setEnabled(hasMore);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 用户滑到最后一行（底栏露出来）时自动加载
		if (scrollState != SCROLL_STATE_IDLE && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// totalItemCount includes the footer. With 20 rows plus the footer, a first visible
			// item of 15 and 6 visible items give 21 ≥ 21, which loads. Requiring a non-idle state
			// keeps onScroll calls made while idle from loading.
			onBottom();
		}
	}
}
