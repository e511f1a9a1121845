/*
 * Fills list rows for the balance entries of a RemainMoney result. getView reuses rows through a
 * ButterKnife-bound ViewHolder kept in the view's tag. It then sets the time, description, running
 * balance, amount and a status note from the item at the given position.
 */
package com.garravex.wangwangpei.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.RemainMoney;
import com.garravex.wangwangpei.util.DateFomatUtil;

import java.util.List;

/**
 * 提现记录Adapter
 */
public class RemainMoneyAdapter extends BaseGenericAdapter<RemainMoney.RemainMoneyItem> {
    public RemainMoneyAdapter(Context context, List<RemainMoney.RemainMoneyItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates item_remain_money only when no row is offered for reuse; a reused row gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_remain_money, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RemainMoney.RemainMoneyItem remainMoneyItem = list.get(position);
        // The creation time is turned into a Long and formatted by DateFomatUtil.riFormat.
        holder.tvRemainMoneyTime.setText(DateFomatUtil.riFormat(Long.valueOf(remainMoneyItem.getCreate_time())));
        holder.tvRemainMoneyName.setText(remainMoneyItem.getContent());
        // The balance follows a fixed label; for example, a balance of 12.50 reads as the label
        // followed by 12.50.
        holder.tvRemainMoneyContent.setText("余额：" + remainMoneyItem.getBalance());
        holder.tvRemainMoneyMoney.setText(remainMoneyItem.getMoney());

        // Only status 3 shows the message view with its fixed text. Every other status hides it,
        // which also resets a reused row.
        if (remainMoneyItem.getStatus() == 3) {
            holder.tvRemainMoneyMsg.setVisibility(View.VISIBLE);
            holder.tvRemainMoneyMsg.setText("打款中");
        } else {
            holder.tvRemainMoneyMsg.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.tv_remain_money_time)
        TextView tvRemainMoneyTime;
        @Bind(R.id.tv_remain_money_name)
        TextView tvRemainMoneyName;
        @Bind(R.id.tv_remain_money_msg)
        TextView tvRemainMoneyMsg;
        @Bind(R.id.tv_remain_money_money)
        TextView tvRemainMoneyMoney;
        @Bind(R.id.tv_remain_money_content)
        TextView tvRemainMoneyContent;
        @Bind(R.id.layout_remain_money_name)
        RelativeLayout layoutRemainMoneyName;
        @Bind(R.id.layout_remain_money_content)
        RelativeLayout layoutRemainMoneyContent;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
