/*
 * Hosts a ViewPager whose pages come from the BaseSliderView list, a row of dots in the chosen
 * indicator container, and a self-reposting task that advances one page every CYCLE_DELAY ms.
 * addSlider and removeAllSliders change the list, notify the adapter and rebuild the dots. Page
 * selection also rebuilds them so the current dot is highlighted.
 */
package com.talravel.widget.viewimage.Animations;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talravel.R;
import com.talravel.widget.viewimage.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：左右滑动的若干页，圆点指示当前页，默认自动轮播
 */
public class SliderLayout extends RelativeLayout {

	private static final long CYCLE_DELAY = 4000;

	/** 翻页动画 */
	public enum Transformer {
		/** 普通的左右滑动 */
		Default
	}

	/** 圆点的位置 */
	public enum PresetIndicators {
		/**
		 * Holds the view id of the indicator container in the inflated layout.
		 */
		Right_Bottom(R.id.default_bottom_right_indicator);

		private final int id;

		PresetIndicators(int id) {
			this.id = id;
		}
	}

	private ViewPager mViewPager;
	private LinearLayout mIndicator;
	private List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
	private SliderAdapter mAdapter = new SliderAdapter();
	private boolean mAutoCycle = true;

	/** 自动翻到下一页 */
	private Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			if (mSliders.size() > 1) {
				// Wraps around: with 3 slides, page 2 goes to page 0.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mSliders.size(), true);
			}
			// Reposts even with one or no slide, so the timer keeps running until stopAutoCycle
			// removes it.
			postDelayed(this, CYCLE_DELAY);
		}
	};

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.slider_layout, this, true);
		mViewPager = (ViewPager) findViewById(R.id.daimajia_slider_viewpager);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator();
			}
		});
	}

	public <T extends BaseSliderView> void addSlider(T slider) {
		mSliders.add(slider);
		mAdapter.notifyDataSetChanged();
		updateIndicator();
		if (mAutoCycle) {
			// Removing first keeps a single pending task, and each addition restarts the full
			// delay.
			removeCallbacks(mCycleTask);
			postDelayed(mCycleTask, CYCLE_DELAY);
		}
	}

	public void removeAllSliders() {
		mSliders.clear();
		mAdapter.notifyDataSetChanged();
		updateIndicator();
	}

	public void setPresetTransformer(Transformer transformer) {
		// Default：不加变换
		mViewPager.setPageTransformer(false, null);
	}

	public void setPresetIndicator(PresetIndicators presetIndicator) {
		if (mIndicator != null) {
			// Only one preset container is shown at a time.
			mIndicator.setVisibility(View.INVISIBLE);
		}
		mIndicator = (LinearLayout) findViewById(presetIndicator.id);
		mIndicator.setVisibility(View.VISIBLE);
		updateIndicator();
	}

	public void stopAutoCycle() {
		mAutoCycle = false;
		removeCallbacks(mCycleTask);
	}

	/** 每页一个圆点，当前页为白色 */
	private void updateIndicator() {
		if (mIndicator == null) {
			return;
		}
		mIndicator.removeAllViews();
		// Dots are 6 dp: at density 3 that is 18 px, with a 9 px left margin.
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mSliders.size(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// Opaque white marks the current page, translucent white the others.
			dot.setColor(i == mViewPager.getCurrentItem() ? 0xffffffff : 0x88ffffff);
			View v = new View(getContext());
			v.setBackground(dot);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = size / 2;
			mIndicator.addView(v, lp);
		}
	}

	private class SliderAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mSliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// For TextSliderView this inflates a new view and starts a new image load each time a
			// page is created.
			View v = mSliders.get(position).getView();
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Reporting every page as gone makes notifyDataSetChanged destroy and recreate all pages,
		 * so added or cleared slides show at once.
		 */
		@Override
		public int getItemPosition(Object object) {
			// 删除全部后重新生成各页
			return POSITION_NONE;
		}
	}
}
