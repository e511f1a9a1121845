/*
 * Renders a list of selectable interest tags, where tapping a row flips the checked flag stored on
 * the Interest.InterestChild itself and restyles the row to match. Styling for both states lives
 * in setViewCheck, which getView calls when binding a row and the click handler calls after
 * toggling. The first time a user unchecks a row, a tip dialog appears and a SharedPreferences
 * flag keyed by the app version name records that it was shown.
 */
package com.garravex.wangwangpei.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.Interest;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.util.AppUtil;

import java.util.List;

public class AddInterestAdapter extends BaseGenericAdapter<Interest.InterestChild> {

    /**
     * Built on the first tip and reused afterwards, so repeated calls show the same dialog
     * instance.
     */
    private Dialog tipsDialog;

    public AddInterestAdapter(Context context, List<Interest.InterestChild> datas) {
        super(context, datas);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder tempViewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_add_interest, null);
            tempViewHolder =  new ViewHolder(view);
            view.setTag(tempViewHolder);
        } else {
            tempViewHolder = (ViewHolder) view.getTag();
        }
        final Interest.InterestChild item = list.get(position);
        tempViewHolder.tvName.setText(item.getName());
        setViewCheck(tempViewHolder, item.getChecked());
        // The listener is replaced on every bind, because a recycled row would otherwise still
        // toggle the item it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setChecked(!item.getChecked());
                setViewCheck(tempViewHolder, item.getChecked());
                SharedPreferences sp1 = context.getSharedPreferences("version_config", 0);
                // The key includes the version name, so a new version name gives a fresh key that
                // reads false and lets the tip show once more.
                Boolean isPressAdd = sp1.getBoolean(AppUtil.getAppVersionName() + "_topic_delete", false);
                // The tip needs both an unset flag and a row that has just become unchecked;
                // checking a row never shows it.
                if (!isPressAdd && !item.getChecked()) {
                    //用户第一次删除或取消聊天话题
                    showTipsDialog();
                    SharedPreferences.Editor edit = context.getSharedPreferences("version_config", 0).edit();
                    edit.putBoolean(AppUtil.getAppVersionName() + "_topic_delete", true);
                    edit.commit();
                }
            }
        });
        return view;
    }

    /**
     * Checked rows get black bold text with the check icon visible; unchecked rows get gray normal
     * text, and the icon is GONE so it takes no space.
     */
    private void setViewCheck(ViewHolder tempViewHolder, boolean isCheck) {
        if (isCheck) {
            tempViewHolder.tvName.setTextColor(context.getResources().getColor(R.color.black));
            tempViewHolder.tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tempViewHolder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            tempViewHolder.tvName.setTextColor(context.getResources().getColor(R.color.text_gray));
            tempViewHolder.tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tempViewHolder.ivCheck.setVisibility(View.GONE);
        }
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

    private void showTipsDialog() {
        if (tipsDialog == null) {
            tipsDialog = DialogManager.createCommonNoTitleDialog( context, "删除或取消标签，相应的匿聊话题会随之删除哦~",
                    "朕知道了",null, new DialogManager.CommonDialogClickListener() {
                @Override
                public void sureClick() {
                    tipsDialog.dismiss();
                }

                @Override
                public void cancelClick() {
                }
            });
        }
        tipsDialog.show();
    }
}
