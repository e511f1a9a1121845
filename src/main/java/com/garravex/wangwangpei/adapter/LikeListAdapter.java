/*
 * Shows a list of LikeList entries as rows and lets the user start an anonymous chat with people
 * who liked them back. getView recycles row views through a ViewHolder, resets the optional
 * widgets, then fills in the avatar, name, job, gender icon and age, and shows a read dot and a
 * chat button depending on flags. Tapping the chat button runs a chain of checks: a dialog when
 * there are no shared topics, an explanation before a first chat, then kailiao. kailiao requires
 * the current user's if_show flag before postJionTopic sends a signed request and opens the chat
 * screen on success.
 */
package com.garravex.wangwangpei.adapter;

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
import com.garravex.wangwangpei.activities.AnonymousChatActivity;
import com.garravex.wangwangpei.activities.InterestActivity;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.activities.RankingActivity;
import com.garravex.wangwangpei.activities.TopicActivity;
import com.garravex.wangwangpei.activities.VipActivity;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.LikeList;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class LikeListAdapter extends BaseGenericAdapter<LikeList> {
    /**
     * Holds the last dialog built in getView so that its button listener can dismiss it; it is
     * reassigned on each tap and is not kept per row.
     */
    Dialog dialog;
    Dialog dialongRezheng;
    Dialog dialongRunout;
    Dialog dialongShouding;
    private int type = 0;

    public LikeListAdapter(Context context, List<LikeList> list, int type) {
        super(context, list);
        this.type = type;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means there is nothing to recycle, so the layout is inflated and its holder
        // stored as the tag; otherwise the holder from an earlier row is reused.
        if (view == null) {
            view = View.inflate(context, R.layout.item_likelist, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final LikeList like = list.get(i);

        // Rows are recycled, so every optional widget is hidden first; otherwise a row would keep
        // a dot or chat button left visible by a previous entry.
        viewHolder.layoutLikelistEachLike.setVisibility(View.GONE);
        viewHolder.tvWantalk.setVisibility(View.GONE);
        viewHolder.layoutLikelistLike.setVisibility(View.GONE);
        viewHolder.tvKailiao.setVisibility(View.GONE);
        viewHolder.ivLikelistDot.setVisibility(View.GONE);

        // Converts 50 dp to pixels for the current screen, for example 150 px at density 3.0, so
        // the avatar URL can ask for an image of about that size.
        int result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        String customImageUrl = ImageUtil.getCustomImageUrl(like.getAvatar(), result);
        GlideManager.glideIntoCircleImageView(context, customImageUrl, viewHolder.ivLikelistAvatar);

        viewHolder.tvLikelistName.setText(like.getUsername());
        // Gender 0 gets the boy icon, and any other value gets the girl icon, drawn to the left of
        // the age text.
        if (like.getGender() == 0) {
            viewHolder.tvLikelistText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_boy), null, null, null);
        } else {
            viewHolder.tvLikelistText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_girl), null, null, null);
        }
        viewHolder.tvLikelistJob.setText(like.getJob_name());
        viewHolder.tvLikelistText.setText(like.getAge() + "");

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the entry read in the backing list and redraws, so the next getView leaves
                // the red dot hidden, then opens the user's detail screen.
                list.get(i).setIs_read(1);
                notifyDataSetChanged();
                UserDetailChoose.choose(context, like.getUid());
            }
        });
        // Only unread entries (is_read 0) turn the dot back on after it was hidden above.
        if (like.getIs_read() == 0) {
            viewHolder.ivLikelistDot.setVisibility(View.VISIBLE);
        }
        // The chat options appear only for mutual likes (is_both 1); the listener captures this
        // row's entry and position.
        if (like.getIs_both() == 1) {
            viewHolder.tvWantalk.setVisibility(View.VISIBLE);
            viewHolder.tvKailiao.setVisibility(View.VISIBLE);
            viewHolder.tvKailiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With is_both_theme 0 the dialog sends the user to TopicActivity instead of
                    // starting a chat.
                    if (like.getIs_both_theme() == 0) {
                        dialog = DialogManager.createChoicesDialog(context, "", "您还没有添加兴趣话题，不能跟Ta匿聊哦~", "不聊了", "去添加", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                context.startActivity(new Intent(context, TopicActivity.class));
                            }
                        });
                        dialog.show();
                    } else {
                        // A positive is_chat skips the explanatory dialog and goes straight to
                        // kailiao; otherwise kailiao runs only once the dialog's button is
                        // pressed.
                        if (like.getIs_chat() > 0) {
                            kailiao(i);
                        } else {
                            dialog = DialogManager.createMessageDialog(context, "彼此想聊可与对方匿名聊天，对方看不到你的头像，所聊话题从对方感兴趣的话题里随机选择~", "朕知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    kailiao(i);
                                }
                            });
                            dialog.show();
                        }
                    }
                }
            });
        } else {
            if (type != 0) {
            }
        }

        return view;
    }

    /**
     * Marks the entry read and refreshes the list, then checks the current user's if_show flag.
     * Any value other than 1 shows a dialog leading to RankingActivity, and only 1 goes on to the
     * network request.
     */
    void kailiao(final int i) {
        list.get(i).setIs_read(1);
        notifyDataSetChanged();
        if (UserInfoManager.getUserInfo(context).getIf_show() != 1) {
            dialongRezheng = DialogManager.createMessageDialog(context, null, "公平交友，匿聊需先通过头像认证", "去认证", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialongRezheng.dismiss();
                    context.startActivity(new Intent(context, RankingActivity.class));
                }
            });
            dialongRezheng.show();
        } else {
            postJionTopic(list.get(i));
        }
    }

    /**
     * 参加匿名话题
     */
    void postJionTopic(final LikeList like) {
        // Seconds since the epoch, sent with the request and also folded into the signature.
        long timestamp = System.currentTimeMillis() / 1000;

        // The signature input is the access token, the literal 0, the timestamp and a fixed
        // suffix, joined as text. The 0 matches the second request argument, so the two must
        // change together. For token "abc" and timestamp 1234 the input begins "abc01234".
        String sings = UserInfoManager.getAccesstoken() + 0 + timestamp + "SIGN_SALT_PLACEHOLDER";
        String sinigture = MD5.GetMD5Code(sings);
        // The context must implement ActivityLifecycleProvider or this cast throws; the peer's uid
        // and the MD5 signature complete the request.
        RetrofitManager.httpRequest((ActivityLifecycleProvider) context, RetrofitManager.getService().postJionTopic4(UserInfoManager.getAccesstoken(), 0, timestamp, like.getUid(), sinigture), new TypeToken<Object>() {
        }, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The response code is parsed from the error message, and each known code opens
                // its own dialog built from the server's message; any other code shows that
                // message as a toast.
                int responseCode = JsonHandler.getResponseCode(e.getMessage());
                if (responseCode == 1105) {
                    dialongShouding = DialogManager.createMessageDialog(context, null, JsonHandler.getResposeMessage(e.getMessage()), "去完善", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialongShouding.dismiss();
                            context.startActivity(new Intent(context, InterestActivity.class).putExtra("uid", UserInfoManager.getUserInfo(context).getUid()));
                        }
                    });
                    dialongShouding.show();
                } else if (responseCode == 1120 || responseCode == 1106) {
                    dialongShouding = DialogManager.createChoicesDialog(context, null, JsonHandler.getResposeMessage(e.getMessage()), "聊点别的", "去看看", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialongShouding.dismiss();
                            Intent it = new Intent(context, MainActivity.class);
                            it.putExtra("page", 1);
                            it.putExtra("tab", 0);
                            context.startActivity(it);
                        }
                    });
                    dialongShouding.show();
                } else if (responseCode == 1116) {
                    // For code 1116 the listener opens VipActivity.
                    dialongRunout = DialogManager.createChoicesDialog(context, null, JsonHandler.getResposeMessage(e.getMessage()), "去开通", "去开通", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialongRunout.dismiss();
                            context.startActivity(new Intent(context, VipActivity.class));
                        }
                    });
                    dialongRunout.show();
                }else{
                    MyToast.showText(context, JsonHandler.getResposeMessage(e.getMessage()), 0).show();
                }
            }

            @Override
            public void onNext(Object o) {
                // The result's string form is parsed as JSON: uid goes into the intent as an int
                // and ac_id as a string. If parsing fails, the stack trace is printed and no chat
                // screen opens.
                try {
                    Intent intent=new Intent(context, AnonymousChatActivity.class);
                    int uid = JsonHandler.getIntValue(new JSONObject(o.toString()), "uid");
                    intent.putExtra("uid",uid);
                    intent.putExtra("ac_id",JsonHandler.getIntValue(new JSONObject(o.toString()), "ac_id")+"");
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    static class ViewHolder {
        @Bind(R.id.iv_likelist_avatar)
        ImageView ivLikelistAvatar;
        @Bind(R.id.iv_likelist_redot)
        ImageView ivLikelistDot;
        @Bind(R.id.tv_likelist_name)
        TextView tvLikelistName;
        @Bind(R.id.tv_likelist_job)
        TextView tvLikelistJob;
        @Bind(R.id.tv_likelist_text)
        TextView tvLikelistText;
        @Bind(R.id.layout_likelist_each_like)
        LinearLayout layoutLikelistEachLike;
        @Bind(R.id.layout_likelist_like)
        LinearLayout layoutLikelistLike;
        @Bind(R.id.tv_likelist_kailiao)
        TextView tvKailiao;
        @Bind(R.id.tv_likelist_text_wantalk)
        TextView tvWantalk;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
