/*
 * Stacks three layers in a FrameLayout: menu container, shadow strip, then content on top.
 * attachToActivity moves the activity's content into the top layer. showMenu and showContent slide
 * the content and the shadow by the same distance. mMenuShowing decides whether content touches
 * are swallowed and whether the menu is hidden after the content slides back.
 */
package com.talravel.widget.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单在下层，界面内容在上层；打开菜单时内容向右滑开，只留出behindOffset宽的一条
 */
public class SlidingMenu extends FrameLayout {

	private static final int DURATION = 250;

	/** 下层：菜单 */
	private FrameLayout mViewBehind;
	/** 内容左边的阴影 */
	private View mShadow;
	/** 上层：界面内容 */
	private FrameLayout mViewAbove;

	private int mBehindOffset;
	private int mShadowWidth;
	private boolean mMenuShowing;

	public SlidingMenu(Context context) {
		super(context);
		mViewBehind = new FrameLayout(context);
		// Hidden until showMenu, so a closed menu is not drawn beneath the content.
		mViewBehind.setVisibility(View.INVISIBLE);
		addView(mViewBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mShadow = new View(context);
		addView(mShadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		mViewAbove = new FrameLayout(context) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				// 菜单打开时，内容区不响应，点一下收起菜单
				return mMenuShowing || super.onInterceptTouchEvent(ev);
			}

			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				// While the menu is open every event is consumed, and lifting the finger closes
				// the menu; interception routes those events here instead of to the content's
				// children.
				if (mMenuShowing) {
					if (ev.getAction() == MotionEvent.ACTION_UP) {
						showContent();
					}
					return true;
				}
				return super.onTouchEvent(ev);
			}
		};
		addView(mViewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 把activity窗口里原来的内容放到上层，自己挂到窗口上
	 */
	public void attachToActivity(Activity activity) {
		TypedArray a = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		Drawable background = a.getDrawable(0);
		a.recycle();

		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Takes the decor's first child, which the decor must already have.
		View decorChild = decor.getChildAt(0);
		decor.removeView(decorChild);
		// 内容要盖住菜单，所以给它窗口的背景
		if (decorChild.getBackground() == null) {
			decorChild.setBackground(background);
		}
		mViewAbove.addView(decorChild, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 左边的菜单 */
	public void setMenu(View menu) {
		mViewBehind.removeAllViews();
		mViewBehind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 菜单打开时内容留出的宽度 */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		LayoutParams lp = (LayoutParams) mViewBehind.getLayoutParams();
		// The menu's right margin equals the offset, so the menu fills exactly the area the slid
		// content uncovers.
		lp.rightMargin = mBehindOffset;
		mViewBehind.setLayoutParams(lp);
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		mShadow.getLayoutParams().width = mShadowWidth;
		// Moving the strip left by its own width parks it just outside the content's left edge.
		mShadow.setTranslationX(-mShadowWidth);
		mShadow.requestLayout();
	}

	public void setShadowDrawable(int resId) {
		mShadow.setBackgroundResource(resId);
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	/** 打开菜单：内容向右滑开 */
	public void showMenu() {
		mMenuShowing = true;
		mViewBehind.setVisibility(View.VISIBLE);
		slideTo(getMenuWidth());
	}

	/** 收起菜单：内容滑回来 */
	public void showContent() {
		mMenuShowing = false;
		slideTo(0);
	}

	private int getMenuWidth() {
		// For example, a 1080 px width and a 200 px offset slide the content 880 px; an offset
		// wider than the view clamps to 0.
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void slideTo(int x) {
		// The shadow moves with the content, staying shadowWidth to its left.
		mShadow.animate().translationX(x - mShadowWidth).setDuration(DURATION);
		mViewAbove.animate().translationX(x).setDuration(DURATION)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						// Checked when the animation ends, so a menu reopened during the slide
						// back stays visible.
						if (!mMenuShowing) {
							mViewBehind.setVisibility(View.INVISIBLE);
						}
					}
				});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mMenuShowing) {
			// Reapplies the open position for the new width without animating.
			mViewAbove.setTranslationX(getMenuWidth());
			mShadow.setTranslationX(getMenuWidth() - mShadowWidth);
		}
	}
}
