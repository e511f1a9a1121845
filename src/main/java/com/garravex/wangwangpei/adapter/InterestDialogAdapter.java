/*
 * Renders interest categories for a selection dialog. Each row shows the category icon and up to
 * four child tags, each styled as selected or unselected from its checked flag. Tapping a tag
 * restyles it at once, toggles the child's checked flag in place and reports the child to the
 * ItemClickListener given at construction. getView, initTagView and the click listener all use
 * selectTagView and unselectTagView, so a tag looks the same after a bind or a tap.
 */
package com.garravex.wangwangpei.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.InterestDialog;
import com.garravex.wangwangpei.manager.GlideManager;

import java.util.List;

public class InterestDialogAdapter extends BaseGenericAdapter<InterestDialog> {

    /**
     * Receives every toggled child; onClick calls it without a null check, so it must be set.
     */
    private ItemClickListener itemClickListener;

    public InterestDialogAdapter(Context context, List<InterestDialog> datas, ItemClickListener itemClickListener) {
        super(context, datas);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_interest_dialog, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InterestDialog item = list.get(position);
        List<InterestDialog.InterestDialogChild> childList = item.child;
        GlideManager.glideIntoImageView(context, item.icon, viewHolder.ivInterestDialogItem);

        // A recycled row may still show tags from a category with more children, so tags 2 to 4
        // are hidden first and only those this category fills become visible again.
        viewHolder.tvInterestDialogItemTag2.setVisibility(View.INVISIBLE);
        viewHolder.tvInterestDialogItemTag3.setVisibility(View.INVISIBLE);
        viewHolder.tvInterestDialogItemTag4.setVisibility(View.INVISIBLE);

        // The first child is read unconditionally, so each category needs at least one child, and
        // children past the fourth are never shown. With 3 children, tags 1 to 3 are set up and
        // tag 4 stays invisible.
        initTagView(viewHolder.tvInterestDialogItemTag1, childList.get(0));
        // A fresh listener tied to this child replaces the one the reused tag view carried.
        viewHolder.tvInterestDialogItemTag1.setOnClickListener(new ClickListener(childList.get(0)));
        if (childList.size() > 1) {
            initTagView(viewHolder.tvInterestDialogItemTag2, childList.get(1));
            viewHolder.tvInterestDialogItemTag2.setOnClickListener(new ClickListener(childList.get(1)));
        }
        if (childList.size() > 2) {
            initTagView(viewHolder.tvInterestDialogItemTag3, childList.get(2));
            viewHolder.tvInterestDialogItemTag3.setOnClickListener(new ClickListener(childList.get(2)));
        }

        if (childList.size() > 3) {
            initTagView(viewHolder.tvInterestDialogItemTag4, childList.get(3));
            viewHolder.tvInterestDialogItemTag4.setOnClickListener(new ClickListener(childList.get(3)));
        }

        return convertView;
    }

    /**
     * Chooses the style from the child's current checked flag.
     */
    private void initTagView(TextView tv, InterestDialog.InterestDialogChild child) {
        if (child.checked) {
            selectTagView(tv, child);
        } else {
            unselectTagView(tv, child);
        }
    }

    private void selectTagView(TextView tv, InterestDialog.InterestDialogChild child) {
        tv.setVisibility(View.VISIBLE);
        tv.setText(child.name);
        // Colours arrive as hex digits without a hash, which is prepended before parsing.
        tv.setTextColor(Color.parseColor("#" + child.color));
        tv.setBackgroundResource(R.drawable.topic_bg_round);
        // mutate gives this view its own drawable state, so setting this child's fill colour does
        // not tint other views using the same resource; the cast requires a GradientDrawable
        // background.
        GradientDrawable myGrad = (GradientDrawable) tv.getBackground().mutate();
        myGrad.setColor(Color.parseColor("#" + child.background_color));
    }

    private void unselectTagView(TextView tv, InterestDialog.InterestDialogChild child) {
        tv.setVisibility(View.VISIBLE);
        tv.setText(child.name);
        // Unselected tags ignore the child's colours and use fixed gray text on the bordered white
        // background.
        tv.setTextColor(context.getResources().getColor(R.color.text_gray));
        tv.setBackgroundResource(R.drawable.bg_radius_tr_bg_white_stoke);
    }

    static class ViewHolder {
        @Bind(R.id.iv_interest_dialog_item)
        ImageView ivInterestDialogItem;
        @Bind(R.id.tv_interest_dialog_item_tag1)
        TextView tvInterestDialogItemTag1;
        @Bind(R.id.tv_interest_dialog_item_tag2)
        TextView tvInterestDialogItemTag2;
        @Bind(R.id.tv_interest_dialog_item_tag3)
        TextView tvInterestDialogItemTag3;
        @Bind(R.id.tv_interest_dialog_item_tag4)
        TextView tvInterestDialogItemTag4;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Tracks the child shown by one tag; onClick expects the clicked view to be that tag's
     * TextView.
     */
    private class ClickListener implements View.OnClickListener {
        private InterestDialog.InterestDialogChild child;

        public ClickListener(InterestDialog.InterestDialogChild child) {
            this.child = child;
        }

        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            if (child.checked) {
                unselectTagView(tv, child);
            } else {
                selectTagView(tv, child);
            }
            // The flag flips after restyling, which reads the old value, and before the callback,
            // so the listener sees the new state.
            child.checked = !child.checked;
            itemClickListener.listener(child);
        }
    }

    /**
     * Callback given the child whose checked flag was just toggled.
     */
    public interface ItemClickListener {
        void listener(InterestDialog.InterestDialogChild child);
    }
}
