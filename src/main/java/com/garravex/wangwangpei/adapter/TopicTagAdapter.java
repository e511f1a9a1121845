/*
 * Turns a list of strings into tag views whose colours rotate by position. getView reuses the
 * inflated view through a holder, trims the string, and picks a background and text colour pair
 * from position modulo 6. setTvBg then recolours the view's background, which must be a
 * GradientDrawable.
 */
package com.garravex.wangwangpei.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravex.wangwangpei.R;

import java.util.List;

public class TopicTagAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList; // 显示的列表
    private Resources resources;

    public TopicTagAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
        resources = context.getResources();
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
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.topic_tagview, null);
            holder = new ViewHolder();
            holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_topic_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Surrounding whitespace is trimmed before display; a null entry would throw here.
        final String item = getItem(position).trim();
        // The pattern repeats every six tags; for example position 7 gives 7 % 6 = 1 and uses the
        // second colour pair.
        switch (position%6) {
            case 0:
                setTvBg(holder.tv_tag, R.color.c_cfead8, R.color.c_13602d);
                break;
            case 1:
                setTvBg(holder.tv_tag, R.color.c_feeebf, R.color.c_a98110);
                break;
            case 2:
                setTvBg(holder.tv_tag, R.color.c_f7b0a4, R.color.c_b5331c);
                break;
            case 3:
                setTvBg(holder.tv_tag, R.color.c_b6c0d1, R.color.c_344da1);
                break;
            case 4:
                setTvBg(holder.tv_tag, R.color.c_d3dee3, R.color.c_30739a);
                break;
            case 5:
                setTvBg(holder.tv_tag, R.color.c_b5b6b7, R.color.c_3e546f);
                break;
            case 6:
                setTvBg(holder.tv_tag, R.color.c_cac9e2, R.color.c_51507d);
                break;
        }
        holder.tv_tag.setText(item);
        return convertView;
    }

    private void setTvBg(TextView tv, int bgColor, int tvColor) {
        // mutate gives this view its own drawable state, so recolouring it does not change other
        // views sharing the same background. The cast throws if the background is not a
        // GradientDrawable.
        GradientDrawable myGrad = (GradientDrawable) tv.getBackground().mutate();
        // Both arguments are colour resource ids, resolved through the context's Resources.
        myGrad.setColor((resources.getColor(bgColor)));
        tv.setTextColor(resources.getColor(tvColor));
    }

    class ViewHolder {
        TextView tv_tag;
    }
}
