/*
 * Fills rows of a comment notification list. Each row shows the commenter's avatar, name and time,
 * then either a like icon or the comment text. It also shows either the commented post's image, a
 * voice icon or the post subject, plus a red dot while the item is unread. Tapping a row marks it
 * read both locally and on the server, then opens DynamicActivity for the post's tid.
 * Long-pressing offers to delete the item on the server and, on success, removes it from the list;
 * the context must be an Activity that also implements ActivityLifecycleProvider, since that path
 * casts it to both.
 */
package com.garravex.wangwangpei.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle.components.ActivityLifecycleProvider;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.DynamicActivity;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.CommentList;
import com.garravex.wangwangpei.factory.DialogFactory;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.MD5;

import java.util.List;

import rx.Subscriber;

import util.FormatUtil;

public class CommentAdapter extends BaseGenericAdapter<CommentList> {
    /**
     * Holds the latest delete dialog; the request callbacks dismiss it through this field, so only
     * one open dialog is tracked at a time.
     */
    private Dialog dialog;

    public CommentAdapter(Context context, List<CommentList> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_commentlist, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All optional views start hidden on every bind, since a recycled row would otherwise keep
        // views shown for its previous comment.
        holder.ivCommentlistZan.setVisibility(View.GONE);
        holder.tvCommentlistText.setVisibility(View.GONE);
        holder.ivCommentlistImage.setVisibility(View.GONE);
        holder.ivCommentlistVoice.setVisibility(View.GONE);
        holder.tvCommentlistContent.setVisibility(View.GONE);

        final CommentList comment = list.get(position);
        final ViewHolder finalHolder = holder;
        // 50dp converted to pixels for the screen density, e.g. 100px at density 2.0, used for
        // both sides of the requested avatar image.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        GlideManager.glideIntoCircleImageView(context, ImageUtil.getCustomImageUrl(comment.getAvatar(), width, width), holder.ivCommentlistAvatar);
        holder.tvCommentlistTime.setText(FormatUtil.timeFormat(comment.getCreate_time()));
        holder.tvCommentlistName.setText(comment.getUsername());

        // Type 0 shows only the like icon; any other type shows the comment's text instead.
        if (comment.getType() == 0) {
            holder.ivCommentlistZan.setVisibility(View.VISIBLE);
        } else {
            holder.tvCommentlistText.setVisibility(View.VISIBLE);
            holder.tvCommentlistText.setText(comment.getContent());
        }

        // With an attachment, type 3 shows a 60dp thumbnail of its path and any other type shows
        // the voice icon; without an attachment, the post subject is shown as text.
        if (comment.getTid_attach() != null) {
            if (comment.getTid_attach().getType() == 3) {
                holder.ivCommentlistImage.setVisibility(View.VISIBLE);
                int with = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
                GlideManager.glideIntoImageView(context,
                        ImageUtil.getCustomImageUrl(comment.getTid_attach().getPath(), with, with),
                        holder.ivCommentlistImage);
            } else {
                holder.ivCommentlistVoice.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvCommentlistContent.setVisibility(View.VISIBLE);
            holder.tvCommentlistContent.setText(comment.getTid_subject());
        }

        if (comment.getIfread() == 0) {
            holder.ivRedPoint.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the dot's space in the layout.
            holder.ivRedPoint.setVisibility(View.INVISIBLE);
        }

        holder.layoutCommentList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the item read in the list data as well, so the dot stays hidden when the
                // row is bound again.
                comment.setIfread(1);
                RetrofitManager.SendForumThreadPostRead(context, comment.getPid(), comment.getType()); //发送已读请求
                finalHolder.ivRedPoint.setVisibility(View.INVISIBLE); //已读 小红点消失
                Intent intent = new Intent(context, DynamicActivity.class); // 跳转动态详情
                intent.putExtra("tid", comment.getTid());
                context.startActivity(intent);
            }
        });

        holder.layoutCommentList.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dialog = DialogFactory.createDeleteDialog((Activity) context, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The request carries the same timestamp that goes into the signature,
                        // which is an MD5 of access token, pid, type, time and a fixed string, in
                        // that order.
                        long time = System.currentTimeMillis();
                        String sign = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + comment.getPid() + comment.getType() + time + "YOUR_API_SIGN_SECRET");
                        RetrofitManager.httpRequest((ActivityLifecycleProvider) context,
                                RetrofitManager.getService().clearForumThreadPost(UserInfoManager.getAccesstoken(), comment.getPid(), comment.getType(), time, sign),
                                new TypeToken<Object>() {
                                }, new Subscriber<Object>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // On failure only the dialog closes; the comment stays in
                                        // the list.
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        // Removes the comment this row was bound with, then
                                        // redraws the list.
                                        list.remove(comment);
                                        // notifyDataSetChanged makes the list view request its
                                        // rows again, so the rows after the removed one move up.
                                        notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
                dialog.show();
                // Returning true consumes the long press so the click listener does not also fire.
                return true;
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.iv_commentlist_avatar)
        ImageView ivCommentlistAvatar;
        @Bind(R.id.tv_commentlist_name)
        TextView tvCommentlistName;
        @Bind(R.id.tv_commentlist_text)
        TextView tvCommentlistText;
        @Bind(R.id.iv_commentlist_zan)
        ImageView ivCommentlistZan;
        @Bind(R.id.tv_commentlist_time)
        TextView tvCommentlistTime;
        @Bind(R.id.tv_commentlist_content)
        TextView tvCommentlistContent;
        @Bind(R.id.iv_commentlist_image)
        ImageView ivCommentlistImage;
        @Bind(R.id.iv_commentlist_voice)
        ImageView ivCommentlistVoice;
        @Bind(R.id.layout_commentlist)
        LinearLayout layoutCommentList;
        @Bind(R.id.iv_red_point)
        ImageView ivRedPoint;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
