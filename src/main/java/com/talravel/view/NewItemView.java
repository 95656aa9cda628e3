/*
 * News list row with two presentations that exclude each other. setTexts shows the text block
 * (title, summary, optional tag, optional left thumbnail) and hides the image strip; setImages
 * does the reverse and fills three images. Each setter sets the visibility of both containers, so
 * a reused row can switch modes just by calling the other setter. Images load asynchronously
 * through the shared ImageLoader with the list display options.
 */
package com.talravel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talravel.R;
import com.talravel.bean.NewsBean;
import com.talravel.bean.NewsImageBean;
import com.talravel.utils.Options;
import com.talravel.utils.StringUtils;

import java.util.List;

public class NewItemView extends LinearLayout {
	public View view;

	public Context context;

	public ImageView left_image;
	public TextView item_content;
	public ImageView item_image_1;
	public ImageView item_image_0;
	public LinearLayout item_image_layout;
	public RelativeLayout article_top_layout;
	public ImageView item_image_2;
	public TextView item_title;
	public TextView item_abstract;
	public TextView item_tag;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	public NewItemView(Context context) {
		super(context);
		this.context = context;
		// 加载xml
		view = LayoutInflater.from(context).inflate(R.layout.item_new, this,
				true);
		options = Options.getListOptions();
		find();
	}

	public void setTexts(String lableText, String contentTitle,
			String contentText, String contentImg, String newTime) {
		article_top_layout.setVisibility(View.VISIBLE);
		item_image_layout.setVisibility(View.GONE);

		item_title.setText(contentTitle);
		item_content.setText(contentText);

		// The tag view is hidden rather than left blank when there is no label text.
		if (StringUtils.isEmpty(lableText)) {
			item_tag.setVisibility(View.GONE);
		} else {
			item_tag.setVisibility(View.VISIBLE);
			item_tag.setText(lableText);
		}
		// Only the exact empty string hides the thumbnail; any other value is handed to the loader
		// as the image address.
		if (!"".equals(contentImg)) {
			left_image.setVisibility(View.VISIBLE);
			imageLoader.displayImage(contentImg, left_image, options);
		} else {
			left_image.setVisibility(View.GONE);
		}
	}

	public void setImages(NewsBean newModle) {
		item_image_layout.setVisibility(View.VISIBLE);
		article_top_layout.setVisibility(View.GONE);
		item_abstract.setText(newModle.getTitle());
		List<NewsImageBean> imageModle = newModle.getPicPath();
		// Images are set only when getPicNews() is "1", and then picPath must hold at least three
		// entries because indexes 0 to 2 are read. For any other value the three image views keep
		// whatever they showed before.
		if ("1".equals(newModle.getPicNews())) {
			imageLoader.displayImage(imageModle.get(0).getPicurl(),
					item_image_0, options);
			imageLoader.displayImage(imageModle.get(1).getPicurl(),
					item_image_1, options);
			imageLoader.displayImage(imageModle.get(2).getPicurl(),
					item_image_2, options);

		}
	}

	private void find() {
		left_image = (ImageView) view.findViewById(R.id.left_image);
		item_content = (TextView) view.findViewById(R.id.item_content);
		item_image_1 = (ImageView) view.findViewById(R.id.item_image_1);
		item_image_0 = (ImageView) view.findViewById(R.id.item_image_0);
		item_image_layout = (LinearLayout) view.findViewById(R.id.layout_image);
		article_top_layout = (RelativeLayout) view
				.findViewById(R.id.article_top_layout);
		item_image_2 = (ImageView) view.findViewById(R.id.item_image_2);
		item_title = (TextView) view.findViewById(R.id.item_title);
		item_abstract = (TextView) view.findViewById(R.id.item_abstract);
		item_tag = (TextView) view.findViewById(R.id.item_tag);
	}

}
