/*
 * Shows earnings records as rows of time, description and amount. A row view is reused through a
 * ViewHolder kept in the row's tag.
 */
package com.garravex.wangwangpei.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.TotalMoney;
import com.garravex.wangwangpei.util.DateFomatUtil;

import java.util.List;

/**
 * 累计收益记录Adapter
 */
public class TotalMoneyAdapter extends BaseGenericAdapter<TotalMoney.TotalMoneyItem> {
    public TotalMoneyAdapter(Context context, List<TotalMoney.TotalMoneyItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_total_money, null);
            // A new row gets a fresh holder whose fields ButterKnife fills; a recycled row takes
            // its holder back from the tag.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TotalMoney.TotalMoneyItem totalMoneyItem = list.get(position);
        // create_time comes as a string and is parsed to a long before date formatting, so it must
        // hold only digits.
        holder.tvTotalMoneyTime.setText(DateFomatUtil.riFormat(Long.valueOf(totalMoneyItem.getCreate_time())));
        holder.tvTotalMoneyName.setText(totalMoneyItem.getContent());
        // Amounts always show with a leading plus, so a money value of 12.5 appears as "+12.5".
        holder.tvTotalMoneyMoney.setText("+" + totalMoneyItem.getMoney());
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.tv_total_money_time)
        TextView tvTotalMoneyTime;
        @Bind(R.id.tv_total_money_name)
        TextView tvTotalMoneyName;
        @Bind(R.id.tv_total_money_money)
        TextView tvTotalMoneyMoney;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
