/*
 * Draws a row of equal-width TextView tabs with an underline under the current one, kept in step
 * with an optional ViewPager. Tab clicks move the pager and select the tab. The pager's scroll
 * callbacks move the underline, and its page-selected callback recolors the tabs. onDraw reads
 * currentPosition and currentOffset, so every path that changes them calls invalidate. Calling
 * setViewPager before initView lets the tabs start on the pager's current page.
 */
package com.talravel.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravel.R;

import java.util.List;

/**
 * 一行标签，和ViewPager联动：点标签翻到对应页，翻页时选中对应标签，下划线跟着滑动
 */
public class IndicatorTabBar extends LinearLayout implements ViewPager.OnPageChangeListener {

	private int textSize;
	private int textColor;
	private int textSelectedColor;
	private int underlineHeight;
	/** 一行最多显示几个标签 */
	private int maxColumn;

	private Paint underlinePaint;
	private ViewPager mViewPager;
	private int currentPosition;
	private float currentOffset;

	public IndicatorTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw when it has no background; this makes the underline draw.
		setWillNotDraw(false);

		Resources res = getResources();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorTabBar);
		textSize = a.getDimensionPixelSize(R.styleable.IndicatorTabBar_tab_text_size,
				res.getDimensionPixelSize(R.dimen.tab_text_size));
		textColor = a.getColor(R.styleable.IndicatorTabBar_tab_text_color,
				res.getColor(R.color.tab_text_color));
		textSelectedColor = a.getColor(R.styleable.IndicatorTabBar_tab_text_selected_color,
				res.getColor(R.color.tab_text_selected_color));
		int underlineColor = a.getColor(R.styleable.IndicatorTabBar_tab_underline_color,
				res.getColor(R.color.tab_underline_color));
		underlineHeight = a.getDimensionPixelSize(R.styleable.IndicatorTabBar_tab_underline_height,
				res.getDimensionPixelSize(R.dimen.tab_underline_height));
		maxColumn = a.getInteger(R.styleable.IndicatorTabBar_tab_max_column,
				res.getInteger(R.integer.tab_max_column));
		a.recycle();

		underlinePaint = new Paint();
		underlinePaint.setColor(underlineColor);
	}

	public void setMaxColumn(int maxColumn) {
		this.maxColumn = maxColumn;
		requestLayout();
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// This setter replaces any listener the pager already had.
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * 生成标签：names为文字，drawableIds为文字上方的图标
	 */
	public void initView(List<String> names, List<Integer> drawableIds) {
		removeAllViews();
		for (int i = 0; i < names.size(); i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setText(names.get(i));
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			if (drawableIds != null && i < drawableIds.size()) {
				tab.setCompoundDrawablesWithIntrinsicBounds(0, drawableIds.get(i), 0, 0);
			}
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mViewPager != null) {
						mViewPager.setCurrentItem(position);
					}
					// Selecting directly also covers the cases with no pager, or a click on the
					// page already shown, where no onPageSelected arrives.
					selectTab(position);
				}
			});
			// Width 0 is a placeholder; onMeasure sets the real width.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		}
		selectTab(mViewPager != null ? mViewPager.getCurrentItem() : 0);
	}

	private void selectTab(int position) {
		currentPosition = position;
		// Resetting the fraction snaps the underline fully under the selected tab.
		currentOffset = 0;
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? textSelectedColor : textColor);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 每个标签等宽，最多maxColumn个铺满一行
		int count = getChildCount();
		if (count > 0) {
			// For example, 1080 px with 5 tabs and maxColumn 4 gives 270 px per tab, so the fifth
			// tab lies past the right edge; with 3 tabs each gets 360 px.
			int tabWidth = MeasureSpec.getSize(widthMeasureSpec) / Math.min(count, maxColumn);
			for (int i = 0; i < count; i++) {
				getChildAt(i).getLayoutParams().width = tabWidth;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Skips drawing when a pager position has no matching tab, including before initView has
		// created any tabs.
		if (currentPosition >= getChildCount()) {
			return;
		}
		// 下划线
		View tab = getChildAt(currentPosition);
		// Shifts the underline by the page fraction: a tab at left 270 with width 270 and offset
		// 0.5 puts the underline at 405.
		float left = tab.getLeft() + currentOffset * tab.getWidth();
		canvas.drawRect(left, getHeight() - underlineHeight, left + tab.getWidth(), getHeight(), underlinePaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// position is the leftmost visible page and positionOffset its fraction toward the next,
		// so the underline moves between those two tabs.
		currentPosition = position;
		currentOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
