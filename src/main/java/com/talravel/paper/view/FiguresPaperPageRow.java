/*
 * Lays out one shelf row: it inflates the row layout, sets the given background drawable, then
 * adds one FiguresMainView per data item to the inner linear layout.
 */
package com.talravel.paper.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talravel.R;
import com.talravel.bean.PaperOldDataBean;

import java.util.List;

public class FiguresPaperPageRow extends LinearLayout {

  private FiguresMainView mPaperDataItemView;
  private List<PaperOldDataBean> mPaperData;
  private Context mContext;
  private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  private LinearLayout paperRowll;
  private ImageView paperRowbg;

  public FiguresPaperPageRow(Context context, List<PaperOldDataBean> paperData, Drawable paperNowBg) {
    super(context);
    View.inflate(context, R.layout.figures_main_papers_row, this);

    paperRowll = (LinearLayout) findViewById(R.id.paper_row_ll);
    paperRowbg = (ImageView) findViewById(R.id.paper_row_bg);
    paperRowbg.setImageDrawable(paperNowBg);
    this.mContext = context;
    this.mPaperData = paperData;
    addDownItem();
  }

  public void addDownItem() {
    // Items are appended at the current child count in list order, each at wrap-content size, and
    // mPaperDataItemView keeps only the last one created. An empty list leaves the row with just
    // its background.
    for (int i = 0; i < mPaperData.size(); i++) {
      mPaperDataItemView = new FiguresMainView(mContext,paperRowll,mPaperData.get(i));
      paperRowll.addView(mPaperDataItemView, paperRowll.getChildCount(), layoutParams);
    }
  }
}
