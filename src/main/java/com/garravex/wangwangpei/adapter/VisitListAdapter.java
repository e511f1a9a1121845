/*
 * Shows visitor rows with avatar, name, age with a gender icon and visit time, and opens the
 * visitor's detail through UserDetailChoose on tap. Rows are recycled: views are looked up once
 * for each inflated row and kept in a ViewHolder in the view's tag, while the data and the click
 * listener are bound again on every call.
 */
package com.garravex.wangwangpei.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.VisitList;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.util.DateFomatUtil;

import java.util.List;

/**
 * 访客列表Adapter，点击进入用户详情
 */
public class VisitListAdapter extends BaseGenericAdapter<VisitList> {

    public VisitListAdapter(Context context, List<VisitList> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_visit_list, null);
            holder = new ViewHolder();
            holder.ivVisitAvatar = (ImageView) convertView.findViewById(R.id.iv_visit_avatar);
            holder.tvVisitName = (TextView) convertView.findViewById(R.id.tv_visit_name);
            holder.tvVisitAge = (TextView) convertView.findViewById(R.id.tv_visit_age);
            holder.tvVisitTime = (TextView) convertView.findViewById(R.id.tv_visit_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VisitList visit = list.get(position);
        GlideManager.glideIntoCircleImageView(context, visit.getAvatar(), holder.ivVisitAvatar);
        holder.tvVisitName.setText(visit.getUsername());
        // Age is joined with an empty string so that setText gets text rather than an int it would
        // treat as a resource id.
        holder.tvVisitAge.setText(visit.getAge() + "");
        // Gender 0 shows the boy icon to the left of the age; any other value shows the girl icon.
        holder.tvVisitAge.setCompoundDrawablesWithIntrinsicBounds(visit.getGender() == 0 ? R.drawable.icon_single_boy : R.drawable.icon_single_girl, 0, 0, 0);
        holder.tvVisitTime.setText(DateFomatUtil.timeToText(visit.getVisit_time()));
        // The listener is replaced on every bind so that a recycled row opens the visitor it now
        // shows, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailChoose.choose(context, visit.getUid());
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView ivVisitAvatar;
        TextView tvVisitName;
        TextView tvVisitAge;
        TextView tvVisitTime;
    }
}
