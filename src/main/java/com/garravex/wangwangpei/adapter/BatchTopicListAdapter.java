/*
 * Shows a list of topics as rows with the topic name and a hidden check mark. Tapping a row shows
 * the check mark and opens a confirm dialog. Confirming passes the topic's it_id and name to the
 * BatchOrderListener given to the constructor. Either button hides the check mark again and
 * dismisses the dialog. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.garravex.wangwangpei.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.BatchTopicList;
import com.garravex.wangwangpei.manager.DialogManager;

import java.util.List;

/**
 * 批量约聊adapter
 */
public class BatchTopicListAdapter extends BaseGenericAdapter<BatchTopicList> {
    private BatchOrderListener batchOrderListener;
    /**
     * Holds only the most recent dialog; the button callbacks read this field, so they dismiss
     * whichever dialog was created last.
     */
    private Dialog tipsDialog;

    public interface BatchOrderListener {
        void batchOrderListener(int it_id, String title);
    }

    public BatchTopicListAdapter(Context context, List<BatchTopicList> datas, BatchOrderListener batchOrderListener) {
        super(context, datas);
        this.batchOrderListener = batchOrderListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_add_interest, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BatchTopicList item = list.get(position);
        holder.tvName.setText(item.name);
        // Reset on every bind because a recycled row may still show the check mark from an earlier
        // tap.
        holder.ivCheck.setVisibility(View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipsDialog(holder.ivCheck, item.it_id, item.name);
            }
        });

        return convertView;
    }

    private void showTipsDialog(final ImageView ivCheck, final int it_id, final String content) {
        ivCheck.setVisibility(View.VISIBLE);
        tipsDialog = DialogManager.createCommonNoTitleDialog(context, "确定要找人聊#" + content + "#?",
                "立即开聊", "不聊了", new DialogManager.CommonDialogClickListener() {
                    @Override
                    public void sureClick() {
                        tipsDialog.dismiss();
                        // Runs only for the sure button, after the dialog is dismissed; the
                        // listener passed to the constructor must not be null, as it is called
                        // here without a check.
                        batchOrderListener.batchOrderListener(it_id, content);
                        ivCheck.setVisibility(View.GONE);
                    }

                    @Override
                    public void cancelClick() {
                        ivCheck.setVisibility(View.GONE);
                        tipsDialog.dismiss();
                    }
                });
        tipsDialog.show();
    }

    static class ViewHolder {
        @Bind(R.id.tv_add_interest_item_name)
        TextView tvName;
        @Bind(R.id.tv_add_interest_item_check)
        ImageView ivCheck;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
