/*
 * Renders one clue list row in one of two exclusive modes. setTexts shows the top text block with
 * title, friendly time, comment count and an optional left thumbnail. setImages shows the image
 * strip with the title as abstract and three pictures loaded through the shared Universal Image
 * Loader instance. Each setter sets the visibility of both containers, so a reused row switches
 * mode whichever setter ran before. Views are looked up once by find during construction, so the
 * setters only work after the constructor has run.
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
import com.talravel.bean.ClueBean;
import com.talravel.bean.ClueImageBean;
import com.talravel.utils.DateUtil;
import com.talravel.utils.Options;

import java.util.List;

/**
 * @ClassName: ClueItemView
 */
public class ClueItemView extends LinearLayout {
	
	public  Context context;
	public  View view;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	

	public  ImageView left_image;
	public  RelativeLayout article_top_layout;
	public  ImageView item_image_0;
	public  ImageView item_image_1;
	public  ImageView item_image_2;
	public  TextView item_title;
	public  TextView item_abstract;
	public  TextView item_time;
	public  TextView item_comment_num;
	public  LinearLayout item_image_layout;

	public ClueItemView(Context context) {
		super(context);
		this.context = context;
		// Attaching to this means view is this layout itself, so find searches the inflated
		// children of this row.
		view = LayoutInflater.from(context).inflate(R.layout.item_clue, this,true);
		options = Options.getListOptions();
		find();
	}
	
	public void setTexts(String titleText,String newsTime,String imgUrl,String currentItem,String commentNum){
		// Showing the text block and hiding the image strip here undoes an earlier setImages call
		// on the same row.
		article_top_layout.setVisibility(VISIBLE);
		item_image_layout.setVisibility(GONE);
		
		item_title.setText(titleText);
		item_time.setText(DateUtil.friendly_time(newsTime));
		item_comment_num.setText(commentNum);
		// Only an empty imgUrl hides the thumbnail; any other value, null included, is passed to
		// the image loader.
		if(!"".equals(imgUrl)){
			left_image.setVisibility(VISIBLE);
			imageLoader.displayImage(imgUrl, left_image,options);
		}else{
			left_image.setVisibility(GONE);
		}
	}
	
	public void setImages(ClueBean clueBean){
		
		item_image_layout.setVisibility(VISIBLE);
		article_top_layout.setVisibility(GONE);
		
		item_abstract.setText(clueBean.getTitle());
		List<ClueImageBean> imageModle = clueBean.getPicData();
		// Pictures load only when picNews is "1", and then picData must hold at least three
		// entries. With any other value the three image views keep what they showed before.
		if("1".equals(clueBean.getPicNews())){
			imageLoader.displayImage(imageModle.get(0).getPic(), item_image_0,options);
			imageLoader.displayImage(imageModle.get(1).getPic(), item_image_1,options);
			imageLoader.displayImage(imageModle.get(2).getPic(), item_image_2,options);
		}
	}
	
	private void find(){
		
		left_image = (ImageView)view.findViewById(R.id.left_image);
		item_time = (TextView) view.findViewById(R.id.item_time);
		
		item_image_1 = (ImageView)view.findViewById(R.id.item_image_1);
		item_image_0 = (ImageView)view.findViewById(R.id.item_image_0);
		item_image_layout = (LinearLayout)view.findViewById(R.id.layout_image);
		article_top_layout = (RelativeLayout)view.findViewById(R.id.article_top_layout);
		item_image_2 = (ImageView)view.findViewById(R.id.item_image_2);
		item_title = (TextView)view.findViewById(R.id.item_title);
		item_abstract = (TextView)view.findViewById(R.id.item_abstract);
		item_time = (TextView)view.findViewById(R.id.item_time);
		item_comment_num = (TextView)view.findViewById(R.id.item_comment_num);
	}
}
