/*
 * Fills each row of a list of users from one inflated layout, building the detail text one way
 * when getGender() is 0 and another way for any other value. For gender 0 the video frame is
 * hidden and the details show profession, province, city, income and vehicle. Otherwise a video
 * thumbnail may be shown that opens the video in an external player, and the details list stature,
 * weight, profession, city, satisfied parts and a specialities line shortened to fit. The
 * constructor computes extraWith, which getShortenText compares against widths measured with the
 * lazily created mTextPaint. Both branches finish with the VIP badge, age and a
 * distance-plus-activity-time line.
 */
package com.garravex.wangwangpei.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.Speciality;
import com.garravex.wangwangpei.domain.User;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.LocationFormat;

import java.util.List;

public class SingleListAdapter extends BaseGenericAdapter<User> {
    /**
     * Created on the first getTextPaint call and reused afterwards, so it keeps the text size
     * passed on that first call.
     */
    Paint mTextPaint;
    /**
     * Width the shortened specialities line must fit in: screen width in pixels minus 95dp; for
     * example a 1080px screen at density 3 gives 1080 - 285 = 795.
     */
    int extraWith;

    public SingleListAdapter(Context context, List<User> list) {
        super(context, list);
        float paddingDp = 95;
        // Computed once in the constructor from the context's display metrics.
        extraWith = (int) (context.getResources().getDisplayMetrics().widthPixels
                - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp, context.getResources().getDisplayMetrics()));
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Children are looked up only when a new row is inflated; a recycled row reuses the holder
        // stored in its tag, so each branch below must reset every view it touches or old values
        // from another user stay visible.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.items_singlelist, null);
            holder = new ViewHolder();
            holder.ivSinglelistPhoto = (ImageView) convertView.findViewById(R.id.iv_singlelist_photo);
            holder.ivSinglelistVip = (ImageView) convertView.findViewById(R.id.iv_singlelist_vip);
            holder.ivSingleVideo = (ImageView) convertView.findViewById(R.id.iv_single_video);
            holder.flSingleVideo = (FrameLayout) convertView.findViewById(R.id.fl_single_video);
            holder.tvSingleAge = (TextView) convertView.findViewById(R.id.tv_single_age);
            holder.tvSingleDetali = (TextView) convertView.findViewById(R.id.tv_single_detail);
            holder.tvSingleName = (TextView) convertView.findViewById(R.id.tv_single_name);
            holder.tvSingleLocation = (TextView) convertView.findViewById(R.id.tv_single_location);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final User user = list.get(position);
        // A gender of 0 takes the boy-icon branch; every other value takes the girl-icon branch
        // below.
        if (user.getGender() == 0) {
            // Hidden explicitly because a recycled row may have shown the video frame for an
            // earlier user.
            holder.flSingleVideo.setVisibility(View.GONE);
            holder.tvSingleAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_single_boy, 0, 0, 0);
            holder.tvSingleName.setText(user.getUsername());
            GlideManager.glideIntoCircleImageView(context, user.getAvatar(), holder.ivSinglelistPhoto);

            // An empty profession blanks the whole detail text, even when location, income and
            // vehicle are set.
            holder.tvSingleDetali.setText(TextUtils.isEmpty(user.getH_profession_text()) ? ""
                    : (user.getH_profession_text() + "   " + user.getProvince_text() + user.getCity_text()
                    + "\n年收入:  " + user.getH_monthly_income_text() + "\n认证车辆:  " + user.getH_cart_text()));

        } else {
            // With no thumbnail URL the frame is hidden; otherwise the thumbnail is loaded and the
            // frame made clickable.
            if (TextUtils.isEmpty(user.getH_video_auth_front())) {
                holder.flSingleVideo.setVisibility(View.GONE);
            } else {
                holder.flSingleVideo.setVisibility(View.VISIBLE);
                GlideManager.glideIntoImageView(context, user.getH_video_auth_front(), holder.ivSingleVideo);

                // Re-registered on every bind and capturing this row's user, so a recycled row
                // opens the current user's video.
                holder.flSingleVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The played URI comes from getH_video_auth, while the thumbnail comes
                        // from getH_video_auth_front.
                        Uri uri = Uri.parse(user.getH_video_auth());

                        // ACTION_VIEW with an mp4 type lets the system choose an app that can play
                        // the video.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "video/mp4");
                        context.startActivity(intent);
                    }
                });
            }

            holder.tvSingleName.setText(user.getUsername());
            holder.tvSingleAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_single_girl, 0, 0, 0);
            GlideManager.glideIntoCircleImageView(context, user.getAvatar(), holder.ivSinglelistPhoto);

            // Each part is appended only when non-empty, with trailing spaces as separators; for
            // example stature "165" and weight "50" with no profession give "165cm  50kg  ".
            StringBuilder text = new StringBuilder();
            if (!TextUtils.isEmpty(user.getH_stature_text())) {
                text.append(user.getH_stature_text() + "cm  ");
            }
            if (!TextUtils.isEmpty(user.getH_weight_text())) {
                text.append(user.getH_weight_text() + "kg  ");
            }
            if (!TextUtils.isEmpty(user.getH_profession_text())) {
                text.append(user.getH_profession_text() + "   ");
            }


            // Joins speciality names with two spaces and none after the last; for example names A
            // and B give "A  B". Each element is cast to Speciality.
            String shanchang = "";
            if (user.getHaves() != null) {
                for (int i = 0; i < user.getHaves().size(); i++) {
                    if (i == user.getHaves().size() - 1) {
                        shanchang += ((Speciality) user.getHaves().get(i)).getName();
                    } else {
                        shanchang += ((Speciality) user.getHaves().get(i)).getName() + "  ";
                    }
                }
            }

            // A null list, an empty list, or names that are all empty lead to the fixed "not
            // filled" label instead of a shortened line.
            if (TextUtils.isEmpty(shanchang)) {
                shanchang = "个人特长:  未填写";
            } else {
                // The detail view's own text size is passed so the measured width matches how the
                // text will be drawn.
                float Size = holder.tvSingleDetali.getTextSize();

                shanchang = getShortenText("个人特长:  " + shanchang, Size);

            }

            // City is appended right after the optional parts, giving three lines: basics,
            // satisfied parts, specialities.
            text.append(user.getCity_text() + "\n满意部位:  " + user.getH_satisfied_parts_text() + "\n" + shanchang);
            holder.tvSingleDetali.setText(text.toString());
        }
        // vip icon
        ImageUtil.setVip(holder.ivSinglelistVip, user.getH_vip_level());
        holder.tvSingleAge.setText("" + user.getAge());
        // Distance is parsed as a double and the activity time as a Long, so a non-numeric value
        // throws NumberFormatException here.
        holder.tvSingleLocation.setText(LocationFormat.getDistance(Double.parseDouble(user.getDistance())) + "•" + DateFomatUtil.timeToText(Long.valueOf(user.getActionline())));
        return convertView;
    }

    /**
     * Each pass drops the last four characters and appends "...", so the string shrinks by one
     * character per pass until its measured width is at most extraWith. For example, a
     * 20-character line becomes 16 characters plus "...", then 15 plus "...", and so on. A null
     * input is returned unchanged.
     */
    String getShortenText(String text, float textsize) {
        if (text == null) {
            return text;
        }
        float width = getTextPaint(textsize).measureText(text);
        while (width > extraWith) {
            text = text.substring(0, text.length() - 4) + "...";
            width = getTextPaint(textsize).measureText(text);
        }

        return text;
    }

    /**
     * The paint is used only for measuring width. setColor overrides the colour set by setARGB,
     * and the text size is applied only when the paint is first created.
     */
    public Paint getTextPaint(float textsize) {
        if (mTextPaint == null) {
            mTextPaint = new Paint();
            mTextPaint.setARGB(225, 75, 75, 75);
            mTextPaint.setColor(Color.WHITE);

            mTextPaint.setTextSize(textsize);
        }
        return mTextPaint;
    }


    /**
     * Holds the row's child views, found once per inflated row.
     */
    private class ViewHolder {
        ImageView ivSinglelistPhoto;
        ImageView ivSinglelistVip;
        ImageView ivSingleVideo;
        FrameLayout flSingleVideo;
        TextView tvSingleAge;
        TextView tvSingleDetali;
        TextView tvSingleName;
        TextView tvSingleLocation;
    }

}
