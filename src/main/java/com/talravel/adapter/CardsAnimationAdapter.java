/*
 * Wraps a BaseAdapter so each row animates in over 350 ms, rows starting 40 ms apart: it rises
 * from half the parent's height while tilting from 20 degrees about the X axis to flat.
 */
package com.talravel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 列表行出现时像卡片一样从下面翻上来
 */
public class CardsAnimationAdapter extends AnimationAdapter {

	public CardsAnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	@Override
	protected long getAnimationDelayMillis() {
		return 40;
	}

	@Override
	protected long getAnimationDurationMillis() {
		return 350;
	}

	@Override
	public Animator[] getAnimators(ViewGroup parent, View view) {
		// For example, a 701 px parent starts rows 350 px low, because the height is halved as an
		// int before becoming a float.
		return new Animator[] {
				ObjectAnimator.ofFloat(view, "translationY", parent.getHeight() / 2, 0),
				ObjectAnimator.ofFloat(view, "rotationX", 20, 0) };
	}
}
