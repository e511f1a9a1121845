/*
 * Fills rows of a post's comment list with the commenter's avatar, shortened name, job, time and
 * content, where a reply starts with the replied-to name in black. When a comment has more
 * replies, a link opens MoreCommentsActivity with the post id set through setTid. Long-pressing
 * one's own comment deletes it on the server and removes it from the list on success. Tapping the
 * avatar opens that user's detail through UserDetailChoose. The context must be an Activity
 * implementing ActivityLifecycleProvider for the delete request.
 */
package com.garravex.wangwangpei.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle.components.ActivityLifecycleProvider;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.MoreCommentsActivity;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.Comment;
import com.garravex.wangwangpei.factory.DialogFactory;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.widget.RoundedImageView;

import java.util.List;

import rx.Subscriber;

public class CommentListAdapter extends BaseGenericAdapter<Comment> {
    /**
     * Post id passed to MoreCommentsActivity; it stays 0 until setTid is called, so setTid should
     * run before rows with more replies are shown.
     */
    private long tid;
    private Dialog dialog;
    /**
     * Created once from the black color resource and reused for every row's replied-to name.
     */
    private ForegroundColorSpan span;

    public CommentListAdapter(Context context, List<Comment> list) {
        super(context, list);
        span = new ForegroundColorSpan(context.getResources().getColor(R.color.black));
    }

    /**
     * Takes an int but stores it in the long field that is sent as the "tid" extra.
     */
    public void setTid(int tid) {
        this.tid = tid;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.items_comments, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Comment comment = list.get(position);
        //设置评论人的工作
        holder.tvCommentsJob.setText(comment.getJob_name());
        // Hidden on each bind and shown again only when the comment has more replies.
        holder.tvCommentsReply.setVisibility(View.GONE);
        //设置评论昵称
        String displayName = comment.getUsername();
        // Names over 6 characters are cut to 6 plus an ellipsis, e.g. "ABCDEFGHI" becomes
        // "ABCDEF...".
        if (displayName.length() > 6) {
            displayName = displayName.substring(0, 6) + "...";
        }
        holder.tvCommentsName.setText(displayName);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (comment.getR_username() != null && !TextUtils.isEmpty(comment.getR_username())) {
            builder.append("回复" + comment.getR_username() + ":");
            // The builder is empty before this append, so the name sits right after the
            // two-character prefix: for the name "Tom" the text is "回复Tom:" and the span covers
            // indices 2 to 5, the name only.
            builder.setSpan(span, 2, comment.getR_username().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //显示更多评论
        if (comment.getTalk_more() != 0) {
            holder.tvCommentsReply.setVisibility(View.VISIBLE);
            holder.tvCommentsReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MoreCommentsActivity.class);
                    intent.putExtra("tid", tid);
                    intent.putExtra("fuid", comment.getUid());
                    intent.putExtra("ruid", comment.getR_uid());
                    intent.putExtra("pid", comment.getPid());
                    intent.putExtra("username", comment.getUsername());
                    context.startActivity(intent);
                }
            });
        }
        //加载头像
        holder.ivCommentsAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserDetailChoose.choose(context, comment.getUid());
            }
        });
        GlideManager.glideIntoCircleImageView(context, comment.getAvatar(), holder.ivCommentsAvatar);
        //设置评论内容
        builder.append(comment.getContent());
        // The content follows the optional reply prefix in the same builder, so it keeps the
        // default color.
        holder.tvCommentsContent.setText(builder);
        //转换时间戳
        holder.tvCommentsTime.setText(DateFomatUtil.timeToText(Long.valueOf(comment.getCreate_time())));
        //删除自己评论
        holder.layoutCommentsReply.setLongClickable(false);
        // Only comments whose uid matches the logged-in user's uid get the delete handler.
        if (comment.getUid() == UserInfoManager.getUserInfo(context).getUid()) {
            holder.layoutCommentsReply.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    dialog = DialogFactory.createDeleteDialog(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            long time = System.currentTimeMillis();
                            // Signed as an MD5 of access token, pid, the literal type 1, the
                            // timestamp and a fixed string; the same time and type 1 are sent in
                            // the request.
                            String signature = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + comment.getPid() + "1" + time + "YOUR_API_SIGN_SECRET");
                            RetrofitManager.httpRequest((ActivityLifecycleProvider) context,
                                    RetrofitManager.getService().delForumThreadPost(UserInfoManager.getAccesstoken(), comment.getPid(), 1, time, signature),
                                    new TypeToken<Object>() {
                                    }, new Subscriber<Object>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // On failure the dialog stays open and only a toast is
                                            // shown.
                                            Toast.makeText(context.getApplicationContext(), "删除失败", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onNext(Object other) {
                                            // Removes this comment object from the list and
                                            // redraws; the dialog closes only after success.
                                            list.remove(comment);
                                            notifyDataSetChanged();
                                            Toast.makeText(context.getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    });
                    dialog.show();
                    return true;
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the row's views, bound by ButterKnife from the row passed to the constructor and kept
     * in the row's tag for reuse.
     */
    static class ViewHolder {
        @Bind(R.id.iv_comments_avatar)
        RoundedImageView ivCommentsAvatar;
        @Bind(R.id.tv_comments_name)
        TextView tvCommentsName;
        @Bind(R.id.tv_comments_time)
        TextView tvCommentsTime;
        @Bind(R.id.tv_comments_content)
        TextView tvCommentsContent;
        @Bind(R.id.tv_comments_reply)
        TextView tvCommentsReply;
        @Bind(R.id.tv_comments_job)
        TextView tvCommentsJob;
        @Bind(R.id.layout_comments_reply)
        RelativeLayout layoutCommentsReply;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
