/*
 * Turns a list of strings into tag views for a TagCloudLayout by inflating the tagview layout and
 * filling its TextView, reusing the holder kept in a recycled view's tag. One flag picks the green
 * or white background for every tag.
 */
package com.garravex.wangwangpei.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravex.wangwangpei.R;

import java.util.List;

/**
 * 标签适配器: one tagview per string, for a TagCloudLayout.
 */
public class TagBaseAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;
    private boolean isGreen;

    public TagBaseAdapter(Context context, List<String> list) {
        this.mContext = context;
        // The list is kept by reference, so edits to it show after notifyDataSetChanged.
        this.mList = list;
    }

    /**
     * Tags get the green background instead of the white one.
     */
    public void setBackgroudGreen() {
        isGreen = true;
        // Notifying makes an attached TagCloudLayout rebuild all tags with the new background.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the tag's size comes from the default layout params of
            // the view it is added to.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tagview, null);
            holder = new ViewHolder();
            holder.tagBtn = (TextView) convertView.findViewById(R.id.tag_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tagBtn.setText(getItem(position));
        // Set on each call, since a reused view may still carry the other background.
        holder.tagBtn.setBackgroundResource(isGreen ? R.drawable.bg_button_green : R.drawable.interest_bg_white);
        return convertView;
    }

    static class ViewHolder {
        TextView tagBtn;
    }
}
