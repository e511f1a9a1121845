/*
 * Renders a list of interest categories: each row shows the category name with a checked-to-total
 * count and a tag cloud of its checked children. For every row, getView filters the category's
 * children into a fresh list and, when isMe is true, appends a placeholder entry. That list goes
 * to a nested TagBaseAdapter, which draws one tag per entry. Tapping the placeholder starts the
 * add-interest screen for a result, passing along the full child list, the row position and the
 * category name. Row views are reused through a holder stored in the view's tag.
 */
package com.garravex.wangwangpei.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.AddInterestActivity;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.Interest;
import com.garravex.wangwangpei.widget.TagCloudLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InterestAdapter extends BaseGenericAdapter<Interest> {
    /**
     * Fixed at construction; when true, every row gets the trailing add tag.
     */
    private boolean isMe;

    public InterestAdapter(Context context, List<Interest> datas, boolean isMe) {
        super(context, datas);
        this.isMe = isMe;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_interest, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Interest item = list.get(position);
        int count = 0;
        // Rebuilt on every getView call, so the cloud reflects the checked flags at bind time;
        // count equals its size before any placeholder is added.
        final List<Interest.InterestChild> childList = new ArrayList<>();
        final List<Interest.InterestChild> tempList = item.getChild();
        for (int i = 0, len = tempList.size(); i < len; i++) {
            if (tempList.get(i).getChecked()) {
                childList.add(tempList.get(i));
                count++;
            }
        }
        if (isMe) {
            // Placeholder tag (id -1) that opens the add-interest screen
            Interest.InterestChild child = new Interest.InterestChild();
            child.setIt_id(-1);
            childList.add(child);
        }
        TagBaseAdapter adapter = new TagBaseAdapter(context, childList);
        viewHolder.layoutInterestItem.setAdapter(adapter);
        // The listener captures this row's filtered list, full child list, item and position.
        viewHolder.layoutInterestItem.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int childPosition) {
                // Only the placeholder (id -1) reacts; taps on real tags do nothing here.
                if (childList.get(childPosition).getIt_id() == -1) {
                    Intent intent = new Intent(context, AddInterestActivity.class);
                    // The whole child list, checked and unchecked, is sent. The cast needs the
                    // list to be Serializable and the context to be an Activity, and request code
                    // 17 marks the reply in onActivityResult.
                    intent.putExtra("INTEREST_CHILD_LIST", (Serializable) tempList);
                    intent.putExtra("INTEREST_POSITION", position);
                    intent.putExtra("INTEREST_NAME", item.getParent_name());
                    ((Activity) context).startActivityForResult(intent, 17);
                }
            }
        });
        // For a category with 5 children of which 2 are checked, the header reads name(2/5); the
        // placeholder is never counted.
        viewHolder.tvInterestItemName.setText(item.getParent_name() + "(" + count + "/" + tempList.size() + ")");

        return convertView;
    }


    /**
     * Supplies the tag cloud with one TextView per entry of the already filtered list; positions
     * double as item ids.
     */
    class TagBaseAdapter extends BaseAdapter {
        private Context mContext;
        private List<Interest.InterestChild> mList;


        public TagBaseAdapter(Context context, List<Interest.InterestChild> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Interest.InterestChild getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.tagview, null);
                holder = new ViewHolder();
                holder.tagBtn = (TextView) convertView.findViewById(R.id.tag_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Interest.InterestChild item = getItem(position);
            // Text colour is set on every bind, whichever branch follows.
            holder.tagBtn.setTextColor(Color.BLACK);

            // The placeholder gets the add label on a yellow background; real tags get their name
            // on white.
            if (item.getIt_id() == -1) {
                holder.tagBtn.setText("+添加");
                holder.tagBtn.setBackgroundResource(R.drawable.interest_bg_yellow);
            } else {
                holder.tagBtn.setText(item.getName());
                holder.tagBtn.setBackgroundResource(R.drawable.interest_bg_white);
                // Only real tags have the TextView's own click listener cleared; the placeholder
                // branch leaves it unchanged.
                holder.tagBtn.setOnClickListener(null);
            }

            return convertView;
        }

        class ViewHolder {
            TextView tagBtn;
        }
    }

    /**
     * Holds one row's header text and tag cloud; the constructor fills both fields from the
     * inflated view by their annotated ids.
     */
    static class ViewHolder {
        @Bind(R.id.tv_interest_item_name)
        TextView tvInterestItemName;
        @Bind(R.id.layout_interest_item)
        TagCloudLayout layoutInterestItem;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
