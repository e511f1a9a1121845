/*
 * Fills each items_zhan row from a UserinfoEntity with a round avatar, shortened name, job, gender
 * icon and age. Rows are reused through a ViewHolder stored in the view tag. The context and list
 * are inherited from BaseGenericAdapter.
 */
package com.garravex.wangwangpei.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.UserinfoEntity;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.widget.RoundedImageView;

import java.util.List;

public class ZhanListAdapter extends BaseGenericAdapter<UserinfoEntity> {
    public ZhanListAdapter(Context context, List<UserinfoEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // The row layout is inflated and its views are looked up only when no recycled row is
        // passed in; otherwise the holder comes from the tag.
        if (view == null) {
            view = View.inflate(context, R.layout.items_zhan, null);
            holder = new ViewHolder();
            holder.age = (TextView) view.findViewById(R.id.tv_zhan_age);
            holder.avatar = (RoundedImageView) view.findViewById(R.id.iv_zhan_avatar);
            holder.gender = (ImageView) view.findViewById(R.id.iv_zhan_gender);
            holder.job = (TextView) view.findViewById(R.id.tv_zhan_job);
            holder.username = (TextView) view.findViewById(R.id.tv_zhan_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        UserinfoEntity user = list.get(position);
        GlideManager.glideIntoCircleImageView(context, user.getAvatar(),
                holder.avatar);
        // Names longer than six characters are cut to six plus an ellipsis, e.g. "abcdefgh"
        // becomes "abcdef..."; the entity itself is changed, and binding it again gives the same
        // text.
        if (user.getUsername().length() > 6) {
            user.setUsername(user.getUsername().substring(0, 6) + "...");
        }
        holder.username.setText(user.getUsername());
        holder.job.setText(user.getJob_name());
        // Gender 0 shows the boy icon; every other value shows the girl icon.
        if (user.getGender() == 0) {
            holder.gender.setImageResource(R.drawable.icon_boy);
        } else {
            holder.gender.setImageResource(R.drawable.icon_girl);
        }
        // Appending an empty string turns the age into text before it is shown.
        holder.age.setText(user.getAge() + "");
        return view;
    }

    private class ViewHolder {
        TextView age, job, username;
        RoundedImageView avatar;
        ImageView gender;
    }
}
