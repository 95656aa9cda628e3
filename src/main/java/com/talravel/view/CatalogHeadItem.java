/*
 * Inflates the catalog header item layout into this LinearLayout and keeps its title TextView, so
 * callers set the title through setText.
 */
package com.talravel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravel.R;

/**
 * @ClassName: CatalogHeadItem
 */
public class CatalogHeadItem extends LinearLayout {
	
	public Context context;
	public View view;
	
	public TextView item_title;

	public CatalogHeadItem(Context context) {
		super(context);
		this.context = context;
		// Passing this as the root with attach set to true adds the inflated children to this
		// layout and returns this layout as view.
		view = LayoutInflater.from(context).inflate(R.layout.headview_catalog_item, this,true);
		item_title = (TextView)view.findViewById(R.id.tv_headview_catalog_item);
	}
	
	public void setText(String titleText){
		item_title.setText(titleText);
	}
}
