/*
 * Outer adapter for a paper catalog: each row is one FiguresPaper.PageData and contains a nested
 * MyListView. For each row, getView builds a fresh CatalogChildAdapter whose list is a null header
 * slot followed by that page's articles. The header shows the page's version, and the current
 * articleUrl is passed into each child so it can build image and article links. setArticleUrl
 * redraws so that later child adapters receive the new URL.
 */
package com.talravel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talravel.R;
import com.talravel.bean.PaperHomeBean;
import com.talravel.bean.PaperPageDataBean;
import com.talravel.paper.data.FiguresPaper;
import com.talravel.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class CatalogAdapter extends BaseAdapter {

    /**
     * Public and mutable; getCount, getItem and getView all read it directly.
     */
    public List<FiguresPaper.PageData> lists = new ArrayList<FiguresPaper.PageData>();
    public Context context;
    private String currentItem;
    private PaperHomeBean paperHomeBean;
    private String articleUrl;
    private PaperPageDataBean pageDataBean = new PaperPageDataBean();
    /**
     * Holds only the child adapter created by the most recent getView call, so clear() empties
     * just that one.
     */
    private CatalogChildAdapter adapter;

    public CatalogAdapter(Context context) {
        this.context = context;
    }

    /**
     * Nothing is added when every element of data is already present (equals-based) or data is
     * empty; otherwise all of it is added, duplicates included, e.g. [A,B] plus [B,C] gives
     * [A,B,B,C]. The redraw fires either way.
     */
    public void appendList(List<FiguresPaper.PageData> data) {
        if (data != null) {
            if (!lists.containsAll(data) && data.size() > 0) {
                lists.addAll(data);
            }
        }

        notifyDataSetChanged();
    }

    public void appendData(FiguresPaper.PageData pageData) {
        lists.add(pageData);
        notifyDataSetChanged();
    }

    /**
     * The redraw rebuilds every visible row's child adapter with the new URL.
     */
    public void setArticleUrl(String url) {
        articleUrl = url;
        notifyDataSetChanged();
    }

    public void setPaperHomeBean(PaperHomeBean paperHomeBean) {
        this.paperHomeBean = paperHomeBean;
    }

    public void clear() {
        lists.clear();
        if (adapter != null) {
            adapter.clear();
        }
        notifyDataSetChanged();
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
            convertView = View.inflate(context, R.layout.item_paper_catalog_father_view, null);
            // The returned view and the holder tag are on the inner view with this id, not on the
            // inflated root; recycled views arrive as that inner view.
            convertView = convertView.findViewById(R.id.item_paper_catalog_father_view);
            viewHolder.lv = (MyListView) convertView.findViewById(R.id.lv_item_paper_catalog_father_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A new child adapter is built on every bind, recycled rows included, so each nested list
        // matches the current page and articleUrl. articleDatas must be non-null, since addAll
        // throws on null; a page with no articles yields just the header row.
        if (lists.size() > 0) {
            FiguresPaper.PageData pageData = lists.get(position);
            List<FiguresPaper.ArticleData> newsDataBeans = new ArrayList<>();
            newsDataBeans.add(null); // 第 0 行只显示版名，版面可以没有文章
            newsDataBeans.addAll(pageData.articleDatas);
            adapter = new CatalogChildAdapter(context, newsDataBeans, articleUrl);
            adapter.setPageName(pageData.version);
            viewHolder.lv.setAdapter(adapter);
        }

        return convertView;
    }

    static class ViewHolder {
        public MyListView lv;
    }

}
