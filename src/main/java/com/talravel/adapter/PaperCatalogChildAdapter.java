/*
 * A list adapter for one page of a paper's catalog: row 0 is a header showing the page name, and
 * every later row shows an article title, plus an image when the article has one. Tapping a title
 * row builds a NewsBean whose HTML path is the paper's HTML directory plus the article id plus
 * ".html". If the user is not logged in, the tap opens the login screen; if logged in but not
 * authorised for this paper, it shows a toast; otherwise it opens the detail screen. The context
 * passed in must be a BaseActivity, and setPageName should be called before rows are drawn.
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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talravel.R;
import com.talravel.activity.BaseActivity;
import com.talravel.activity.LoginActivity;
import com.talravel.activity.NewsDetailActivity;
import com.talravel.app.App;
import com.talravel.bean.NewsBean;
import com.talravel.bean.PaperHomeBean;
import com.talravel.bean.PaperNewsDataBean;
import com.talravel.utils.Options;
import com.talravel.utils.StringUtils;
import com.talravel.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class PaperCatalogChildAdapter extends BaseAdapter {

    public Context context;
    /**
     * The constructor replaces this with the caller's list reference, so appendList and clear
     * change the caller's list too.
     */
    public List<PaperNewsDataBean> lists = new ArrayList<PaperNewsDataBean>();

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private BaseActivity bcontext;

    String pageName;

    public void appendList(List<PaperNewsDataBean> list) {
        // Appends only a non-null, non-empty batch that is not already fully contained, judged by
        // equals; a batch that is all duplicates is skipped.
        if (list != null && !lists.containsAll(list) && list.size() > 0){
            lists.addAll(list);
        }
        // Runs even when nothing was appended, so the list redraws anyway.
        notifyDataSetChanged();
    }

    public void clear() {
        lists.clear();
        notifyDataSetChanged();
    }

    private PaperHomeBean paperHomeBean;

    public PaperCatalogChildAdapter(Context context, List<PaperNewsDataBean> lists,PaperHomeBean paperHomeBean) {
        this.lists = lists;
        this.context = context;
        // The cast throws ClassCastException for a non-BaseActivity context, and
        // enterDetailActivity needs this reference for openActivity.
        this.bcontext = (BaseActivity) context;
        this.paperHomeBean = paperHomeBean;
        // Display settings applied to every image that getView loads.
        options = Options.getPaperOptions();
    }

    /**
     * Text for the header row; it stays null until set, so the header then shows no page name.
     */
    public void setPageName(String pageName){
        this.pageName = pageName;
    }

    private String currentItem;

    public void currentItem(String currentItem){
        this.currentItem = currentItem;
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
        // The row id is just its position, so ids change if rows shift.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewgroup) {
        ViewHolder viewHolder;
        // A new row view is inflated only when none is recycled, and its looked-up children are
        // cached in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_paper_catalog_child_view,null);
            // The inner view with this id becomes the row view and carries the tag, so recycled
            // rows arrive as that view.
            convertView = convertView
                    .findViewById(R.id.item_paper_catalog_child_view);
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_title);
            viewHolder.tv_headview_catalog_item = (TextView)convertView.findViewById(R.id.tv_headview_catalog_item);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.left_image);
            viewHolder.page_layout = (LinearLayout)convertView.findViewById(R.id.page_layout);
            viewHolder.title_layout = (RelativeLayout)convertView.findViewById(R.id.title_layout);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final PaperNewsDataBean paperNewsDataBean = lists.get(position);
        // 第一行显示版面名称，其余行显示新闻标题
        if (position == 0){
            viewHolder.page_layout.setVisibility(View.VISIBLE);
            viewHolder.title_layout.setVisibility(View.GONE);
            viewHolder.tv_headview_catalog_item.setText(pageName);
        }else{
            viewHolder.page_layout.setVisibility(View.GONE);
            viewHolder.title_layout.setVisibility(View.VISIBLE);
            // Both branches set the image visibility, because a recycled row may still show a
            // previous row's image state.
            if (StringUtils.isEmpty(paperNewsDataBean.getPic())){
                viewHolder.img.setVisibility(View.GONE);
                viewHolder.title.setText(paperNewsDataBean.getTitle());
            }else{
                viewHolder.img.setVisibility(View.VISIBLE);
                viewHolder.title.setText(paperNewsDataBean.getTitle());
                // The URL is a plain concatenation, e.g. picDir "pics/" and pic "12.jpg" give
                // "pics/12.jpg".
                imageLoader.displayImage(paperHomeBean.getPicDir()+paperNewsDataBean.getPic(), viewHolder.img, options);
            }
        }
        // The listener is set again on every bind, so a recycled row acts on its current position;
        // the item is read again when clicked.
        viewHolder.title_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaperNewsDataBean paperNewsDataBean1 = lists.get(position);
                final NewsBean newModle = new NewsBean();
                newModle.setId(paperNewsDataBean1.getId());
                newModle.setTitle(paperNewsDataBean1.getTitle());
                // For example, htmlDir "h/" and id "42" give "h/42.html".
                newModle.setHtml(paperHomeBean.getHtmlDir()+paperNewsDataBean1.getId()+".html");
                newModle.setCollect("0");
                newModle.setTopicNum("0");
                newModle.setPay("true");
                newModle.setContent("");
                //未登录跳转到登录界面，先登录
                if (!UiUtil.checkLogin(App.context)) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    // Access is checked against the paper's id, not against the article's id.
                    if (UiUtil.checkAuthor(context,paperHomeBean.getId())) {
                        enterDetailActivity(newModle);//阅读详情
                    } else {
                        Toast.makeText(context,
                                context.getString(R.string.no_author_time),
                                Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
        // The header row does not take clicks.
        viewHolder.page_layout.setClickable(false);
        return convertView;

    }

    private void enterDetailActivity(NewsBean newsBean) {
        Bundle bundle = new Bundle();
        // NewsDetailActivity receives the article under "newsbean" and the type "2".
        bundle.putSerializable("newsbean", newsBean);
        bundle.putString("type", "2");
        Class<?> activity = NewsDetailActivity.class;
        Intent intent = new Intent(context, activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        bcontext.openActivity(activity, bundle, 0, false);
    }

    /**
     * Caches each row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        public TextView title,tv_headview_catalog_item;
        public ImageView img;
        public LinearLayout page_layout;
        public RelativeLayout title_layout;
    }
}
