/*
 * Fills list rows for MoneyRecord items. getView inflates item_money_record only when no row is
 * offered for reuse, and keeps a ViewHolder in the row's tag. It then writes the avatar, time,
 * name, content, amount and an unread marker from the item at the given position. ButterKnife.bind
 * fills the holder's fields in its constructor by delegating to the matching ViewBinder; the
 * context and list are inherited from BaseGenericAdapter.
 */
package com.garravex.wangwangpei.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.MoneyRecord;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.widget.RoundedImageView;

import java.util.List;

/**
 * 提现记录Adapter
 */
public class MoneyRecordAdapter extends BaseGenericAdapter<MoneyRecord> {
    public MoneyRecordAdapter(Context context, List<MoneyRecord> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // holder is stored as the tag. Otherwise the tag returns the holder created earlier for
        // that row.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_money_record, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MoneyRecord addressInfo = list.get(position);
        GlideManager.glideIntoCircleImageView(context, addressInfo.getAvatar(),
                holder.ivMoneyRecord
        );
        // The creation time is turned into a Long and formatted by DateFomatUtil.riFormat.
        holder.tvMoneyRecordTime.setText(DateFomatUtil.riFormat(Long.valueOf(addressInfo.getCreate_time())));

        // The name view is hidden for a null or empty username. Its text is still set below in
        // both cases, so a reused row cannot show a previous item's name.
        if (!TextUtils.isEmpty(addressInfo.getUsername())) {
            holder.tvMoneyRecordName.setVisibility(View.VISIBLE);
        } else {
            holder.tvMoneyRecordName.setVisibility(View.GONE);
        }
        holder.tvMoneyRecordName.setText(addressInfo.getUsername());
        // When the content is empty, the type text is shown in its place.
        if (!TextUtils.isEmpty(addressInfo.getContent())) {
            holder.tvMoneyRecordContent.setText(addressInfo.getContent());
        } else {
            holder.tvMoneyRecordContent.setText(addressInfo.getType_text());
        }
        holder.tvMoneyRecordMoney.setText(addressInfo.getMoney());

        // The red marker shows only when is_read equals 0; any other value hides it. Because both
        // outcomes set the visibility, a reused row is always reset.
        holder.ivMoneyRecordRed.setVisibility(addressInfo.getIs_read() == 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.iv_money_record)
        RoundedImageView ivMoneyRecord;
        @Bind(R.id.tv_money_record_time)
        TextView tvMoneyRecordTime;
        @Bind(R.id.tv_money_record_name)
        TextView tvMoneyRecordName;
        @Bind(R.id.tv_money_record_money)
        TextView tvMoneyRecordMoney;
        @Bind(R.id.tv_money_record_content)
        TextView tvMoneyRecordContent;
        @Bind(R.id.layout_money_record_name)
        RelativeLayout layoutMoneyRecordName;
        @Bind(R.id.layout_money_record_content)
        RelativeLayout layoutMoneyRecordContent;
        @Bind(R.id.iv_money_record_red)
        ImageView ivMoneyRecordRed;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
