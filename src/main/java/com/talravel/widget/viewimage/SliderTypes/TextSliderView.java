/*
 * Inflates a fresh image-and-caption page on every getView call and hands the image view and
 * loading bar to bindEventAndShow.
 */
package com.talravel.widget.viewimage.SliderTypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talravel.R;

/**
 * 图片下方带一行说明文字的轮播页
 */
public class TextSliderView extends BaseSliderView {

	public TextSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		// Inflating with a null parent leaves the view unattached; SliderLayout's adapter adds it
		// to the pager.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_text, null);
		ImageView target = (ImageView) v.findViewById(R.id.daimajia_slider_image);
		TextView description = (TextView) v.findViewById(R.id.description);
		description.setText(getDescription());
		bindEventAndShow(v, target, v.findViewById(R.id.loading_bar));
		return v;
	}
}
