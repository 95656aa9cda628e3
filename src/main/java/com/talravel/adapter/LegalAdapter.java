/*
 * Lists legal-advice questions, one row per bean with title, content and a replied label. The
 * adapter owns its list, which starts empty; appendList and clear change it and refresh the view.
 * getView builds or recycles a row through a holder kept in the row's tag.
 */
package com.talravel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talravel.R;
import com.talravel.bean.LegalBean;

import java.util.ArrayList;
import java.util.List;

public class LegalAdapter extends BaseAdapter {

    private final String TAG = "BidTipsAdapter";
    private List<LegalBean> listData = new ArrayList<LegalBean>();
    private Context context;
    /**
     * Holder for the row currently being bound; getView reassigns it on every call.
     */
    ViewHolder mViewHolder;
    String url;
    Bitmap bm;

    public LegalAdapter(Context context) {
        this.context = context;
    }

    /**
     * 静态布局内部类
     **/
    static class ViewHolder {
        private TextView title;
        private TextView content;
        private TextView if_reply;
    }

    /**
     * Adds the batch only if it is non-empty and not wholly contained already; a partial overlap
     * appends everything, duplicates included.
     */
    public void appendList(List<LegalBean> list) {
        if (list != null) {
            if (!listData.containsAll(list) && list.size() > 0) {
                listData.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        listData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.i(TAG, "getView方法");

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_legal, null);
            // The returned row is the inner view with this id rather than the inflated root, so
            // the holder tag is attached to that inner view and later read back from it.
            convertView = convertView.findViewById(R.id.rl_logcal_advice);
            mViewHolder.title = (TextView) convertView.findViewById(R.id.tv_logcal_advice_title);
            mViewHolder.content = (TextView) convertView.findViewById(R.id.tv_logcal_advice_content);
            mViewHolder.if_reply = (TextView) convertView.findViewById(R.id.tv_logcal_advice_reply);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        if (listData.size() > 0) {
            mViewHolder.title.setText(listData.get(position).getQueTitle());
            mViewHolder.content.setText(listData.get(position).getQueContent());
            String reply = listData.get(position).getReply();
            // Only the exact string "true" marks a reply; null or any other value clears the label
            // so a recycled row shows nothing stale.
            if("true".equals(reply)){
                mViewHolder.if_reply.setText("已回复");
            }else{
                mViewHolder.if_reply.setText("");
            }

        } else {
            mViewHolder.title.setText("中国消费者报");
            mViewHolder.content.setText("未能从网络获得数据，请检查您的网络！");
        }
        return convertView;
    }
}
