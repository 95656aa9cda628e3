/*
 * Adapter for one page's inner list. Position 0 is a header showing the page name; every other
 * position shows an article title, plus a thumbnail when the article has a pic. Image and article
 * HTML links are both built by trimming the end of articleUrl and appending a relative path.
 * Tapping an article row builds a NewsBean and opens NewsDetailActivity through the host
 * BaseActivity. The context passed in must be a BaseActivity, or the constructor's cast throws.
 */
package com.talravel.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talravel.R;
import com.talravel.activity.BaseActivity;
import com.talravel.activity.NewsDetailActivity;
import com.talravel.bean.NewsBean;
import com.talravel.bean.PaperHomeBean;
import com.talravel.paper.data.FiguresPaper;
import com.talravel.utils.Options;
import com.talravel.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CatalogChildAdapter extends BaseAdapter {

    /**
     * Replaced in the constructor by the caller's list, so clear and appendList change that list
     * too; index 0 is never read as an article.
     */
    public List<FiguresPaper.ArticleData> lists = new ArrayList<FiguresPaper.ArticleData>();
    public Context context;
    private BaseActivity bcontext;
    private String currentItem;
    private PaperHomeBean paperHomeBean;
    private String articleUrl;
    String pageName;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public CatalogChildAdapter(
            Context context, List<FiguresPaper.ArticleData> data, String articleUrl) {
        this.lists = data;
        this.context = context;
        bcontext = (BaseActivity) context;
        this.articleUrl = articleUrl;
        this.paperHomeBean = paperHomeBean;
        options = Options.getPaperOptions();
    }

    /**
     * Same rule as the outer adapter: data is skipped when all of it is already present or it is
     * empty, and the redraw fires regardless.
     */
    public void appendList(List<FiguresPaper.ArticleData> data) {
        if (data != null) {
            if (!lists.containsAll(data) && data.size() > 0) {
                lists.addAll(data);
            }
        }

        notifyDataSetChanged();
    }

    public void clear() {
        lists.clear();
        notifyDataSetChanged();
    }

    /**
     * Only shown in row 0's header text.
     */
    public void setPageName(String version) {
        pageName = version;
    }

    public void currentItem(String v) {
        this.currentItem = v;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_paper_catalog_child_view, null);
            // Tag and returned view are the inner view with this id, matching how recycled views
            // come back.
            convertView = convertView.findViewById(R.id.item_paper_catalog_child_view);
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_title);
            viewHolder.tv_headview_catalog_item = (TextView) convertView.findViewById(R.id.tv_headview_catalog_item);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.left_image);
            viewHolder.page_layout = (LinearLayout) convertView.findViewById(R.id.page_layout);
            viewHolder.title_layout = (RelativeLayout) convertView.findViewById(R.id.title_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // At position 0 this element may be null; it is only dereferenced on the article branch.
        FiguresPaper.ArticleData newModle = lists.get(position);
        // Both layouts' visibility is set on every bind because a recycled view may last have been
        // the other kind of row.
        if (position == 0) {
            viewHolder.page_layout.setVisibility(View.VISIBLE);
            viewHolder.title_layout.setVisibility(View.GONE);
            viewHolder.tv_headview_catalog_item.setText(pageName);
        } else {
            viewHolder.page_layout.setVisibility(View.GONE);
            viewHolder.title_layout.setVisibility(View.VISIBLE);
            // Hiding the image view here keeps a recycled row from showing the previous article's
            // thumbnail.
            if (StringUtils.isEmpty(newModle.pic)) {
                viewHolder.img.setVisibility(View.GONE);
                viewHolder.title.setText(newModle.title);

            } else {
                viewHolder.img.setVisibility(View.VISIBLE);
                viewHolder.title.setText(newModle.title);
                // Drops the last 14 characters of articleUrl and appends "/html/images/" and the
                // pic name; a 50-character URL keeps its first 36. articleUrl must be at least 14
                // characters long, or substring throws.
                String imageUri = articleUrl.substring(0, (articleUrl.length() - 14)) + "/html/images/" + newModle.pic;
                imageLoader.displayImage(imageUri, viewHolder.img, options);
            }
        }

        // Set again on every bind so the click reads the row's current position. Row 0 hides
        // title_layout, so the element read at click time is an article, not the null header.
        viewHolder.title_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FiguresPaper.ArticleData data = lists.get(position);
                NewsBean newsBean = new NewsBean();
                newsBean.setId(data.id);
                newsBean.setTitle(data.title);
                // Same 14-character trim as the image link, with "/html/" + id + ".html" appended.
                String htmlUrl = articleUrl.substring(0, (articleUrl.length() - 14)) + "/html/" + data.id + ".html";
                newsBean.setHtml(htmlUrl);
                // Fixed values are filled in for fields the catalog data does not carry.
                newsBean.setCollect("0");
                newsBean.setTopicNum("0");
                newsBean.setPay("true");
                newsBean.setContent("");
                enterDetailActivity(newsBean);
            }
        });
        viewHolder.page_layout.setClickable(false);

        return convertView;
    }

    /**
     * Packs the NewsBean under "newsbean" and the type "2"; the actual start is done by the host
     * activity's openActivity with this class and bundle.
     */
    private void enterDetailActivity(NewsBean newsBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("newsbean", newsBean);
        bundle.putString("type", "2");
        Class mClass = NewsDetailActivity.class;
        Intent intent = new Intent(context, mClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        bcontext.openActivity(mClass, bundle, 0, false);
    }

    static class ViewHolder {
        public TextView title;
        public ImageView img;
        public TextView tv_headview_catalog_item;
        public LinearLayout page_layout;
        public RelativeLayout title_layout;

    }

}
