/*
 * Lists topic categories, each a row with an icon, a name and a cloud of child-topic tags drawn by
 * the inner TagBaseAdapter. Tapping a tag whose it_id is -1 opens BatchTopicListActivity for a
 * result with request code 17; any other tag is highlighted, and a confirmation dialog asks
 * whether to start chatting on it. Confirming passes the tag's it_id and name to the
 * BatchOrderListener given at construction, while cancelling redraws the list. The context must be
 * a BatchTopicActivity for the launch cast to hold.
 */
package com.garravex.wangwangpei.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.BatchTopicActivity;
import com.garravex.wangwangpei.activities.BatchTopicListActivity;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.BatchTopic;
import com.garravex.wangwangpei.domain.BatchTopic.BatchTopicChildBean;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.widget.TagAddLastCloudLayout;

import java.util.List;

public class BatchTopicAdapter extends BaseGenericAdapter<BatchTopic> {

    public BatchTopicChildBean selChild;
    /**
     * Receives the chosen tag once the user confirms in the dialog; it is not null-checked before
     * use.
     */
    private BatchOrderListener batchOrderListener;
    /**
     * Replaced with a new dialog on every tag tap; the field lets the click callbacks dismiss it.
     */
    private Dialog tipsDialog;

    public BatchTopicAdapter(Context context, List<BatchTopic> datas, BatchOrderListener batchOrderListener) {
        super(context, datas);
        this.batchOrderListener = batchOrderListener;
    }

   /**
    * Called with the selected child's it_id and display name.
    */
   public interface BatchOrderListener {
       void batchOrderListener(int it_id, String content);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder tempViewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_batch_topic, null);
            tempViewHolder =  new ViewHolder(view);
            view.setTag(tempViewHolder);
        } else {
            tempViewHolder = (ViewHolder) view.getTag();
        }
        final BatchTopic item = list.get(position);
        final List<BatchTopic.BatchTopicChildBean> childList = item.child;
        // A fresh tag adapter is built on each bind, so the cloud always mirrors the current
        // item's child list.
        TagBaseAdapter tagAdapter = new TagBaseAdapter(context, childList);
        tempViewHolder.layoutBatchTopicItem.setAdapter(tagAdapter);
        tempViewHolder.layoutBatchTopicItem.setItemClickListener(new TagAddLastCloudLayout.TagItemClickListener() {
            // This position is the tag index inside the cloud, not the row position of the
            // enclosing getView.
            @Override
            public void itemClick(int position) {
                // A tag with it_id -1 acts as a link to the full topic list; the extras carry the
                // parent category's it_id and name, not the tapped tag's.
                if (childList.get(position).it_id == -1) {
                    ((BatchTopicActivity)context).startActivityForResult(new Intent(context, BatchTopicListActivity.class)
                            .putExtra("BATCH_TOPIC_IT_ID", item.it_id)
                            .putExtra("BATCH_TOPIC_NAME", item.parent_name), 17);
                } else {
                    // The yellow background marks the tapped tag while the dialog is open.
                    tempViewHolder.layoutBatchTopicItem.getChildAt(position)
                            .setBackgroundResource(R.drawable.interest_bg_yellow);
                    showTipsDialog(childList.get(position).it_id, childList.get(position).name);
                }
            }
        });
        tempViewHolder.tvBatchTopicItemName.setText(item.parent_name);
        GlideManager.glideIntoImageView(context, item.icon, tempViewHolder.ivBatchTopicItem);
        return view;
    }


    static class ViewHolder {
        @Bind(R.id.iv_batch_topic_item)
        ImageView ivBatchTopicItem;
        @Bind(R.id.tv_batch_topic_item_name)
        TextView tvBatchTopicItemName;
        @Bind(R.id.layout_batch_topic_item)
        TagAddLastCloudLayout layoutBatchTopicItem;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Turns a child list into tag views; the last entry is always styled as a link rather than a
     * chip, whatever its it_id.
     */
    class TagBaseAdapter extends BaseAdapter {

        private Context mContext;
        private List<BatchTopicChildBean> mList;// 标签名称

        public TagBaseAdapter(Context context, List<BatchTopicChildBean> list) {
            this.mContext = context;
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public BatchTopicChildBean getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.tagview, null);
                holder = new ViewHolder();
                holder.tagBtn = (TextView) convertView.findViewById(R.id.tag_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BatchTopicChildBean item = getItem(position);
            holder.tagBtn.setText(item.name);
            // Both branches reset background, paint flags and colour because a reused view may
            // still carry the other style; setFlags replaces all flags, so 0 also clears the
            // underline.
            if (position == mList.size() - 1) {
                holder.tagBtn.setBackgroundResource(0);
                holder.tagBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                holder.tagBtn.setTextColor(context.getResources().getColor(R.color.c_0078fd));
            } else  {
                holder.tagBtn.setBackgroundResource(R.drawable.interest_bg_white);
                holder.tagBtn.getPaint().setFlags(0);
                holder.tagBtn.setTextColor(context.getResources().getColor(R.color.black));
            }
            return convertView;
        }

        class ViewHolder {
            TextView tagBtn;
        }
    }
    /**
     * Confirm dismisses the dialog and forwards the choice; cancel dismisses it and calls
     * notifyDataSetChanged, so getView attaches fresh tag adapters whose chips use the white
     * background instead of the yellow one set on tap.
     */
    private void showTipsDialog(final int it_id, final String content) {
        tipsDialog = DialogManager.createCommonNoTitleDialog(context, "确定要找人聊#" + content + "#?",
                "立即开聊", "不聊了", new DialogManager.CommonDialogClickListener() {
                    @Override
                    public void sureClick() {
                        tipsDialog.dismiss();
                        batchOrderListener.batchOrderListener(it_id, content);
                    }

                    @Override
                    public void cancelClick() {
                        tipsDialog.dismiss();
                        notifyDataSetChanged();
                    }
                });
        tipsDialog.show();
    }
}
