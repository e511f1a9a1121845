/*
 * Shows one anonymous chat as a two-type list: entries whose type is 0 use the incoming layout,
 * and all others use the outgoing layout with a send-status indicator. Outgoing rows reflect
 * sendStatus: 0 is sent, 1 is sending with a progress bar, and -1 is failed with a tappable retry
 * icon. Tapping retry calls sendMessage, which signs and posts the text for the chat id given at
 * construction, then sets sendStatus from the reply and calls notifyDataSetChanged so getView
 * redraws. The hosting context has to be an AnonymousChatActivity, because a locked-user reply is
 * forwarded to it.
 */
package com.garravex.wangwangpei.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.AnonymousChatActivity;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.AnonymousChat;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class AnonymousChatAdapter extends BaseGenericAdapter<AnonymousChat.AnonymousChatContent> {
    /**
     * These constants must equal the values getItemViewType returns, 0 and 1, for getView to pick
     * a branch.
     */
    private final int ITEM_TYPE_FROM = 0;
    private final int ITEM_TYPE_TO = 1;
    /**
     * Parsed with Integer.valueOf on every send, so it must hold a decimal int.
     */
    private String ac_id;

    public AnonymousChatAdapter(Context context, List<AnonymousChat.AnonymousChatContent> list, String ac_id) {
        super(context, list);
        this.ac_id = ac_id;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 0, including negative values, counts as outgoing.
        if (list.get(position).type == 0) return 0;
        else return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let ListView recycle a row only into a position of the same type, which keeps
        // the getTag casts below valid.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        final AnonymousChat.AnonymousChatContent item = list.get(position);
        if (type == ITEM_TYPE_FROM) {
            ViewHolderFrom viewHolderFrom = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_anonymous_chat_from, null, false);
                viewHolderFrom = new ViewHolderFrom(convertView);
                convertView.setTag(viewHolderFrom);
            } else {
                viewHolderFrom = (ViewHolderFrom) convertView.getTag();
            }
            viewHolderFrom.tvAnonymousChat.setText(item.content);
            // Incoming rows never show a status, so both indicators stay hidden.
            viewHolderFrom.ivAnonymousChat.setVisibility(View.GONE);
            viewHolderFrom.pbAnonymousChat.setVisibility(View.GONE);
        } else if (type == ITEM_TYPE_TO) {
            ViewHolderTo viewHolderTo = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_anonymous_chat_to, null, false);
                viewHolderTo = new ViewHolderTo(convertView);
                convertView.setTag(viewHolderTo);
            } else {
                viewHolderTo = (ViewHolderTo) convertView.getTag();
            }
            viewHolderTo.tvAnonymousChat.setText(item.content);
            if (item.sendStatus == 0) {
                //已发送
                viewHolderTo.ivAnonymousChat.setVisibility(View.GONE);
                viewHolderTo.pbAnonymousChat.setVisibility(View.GONE);
                // Clearing the listener keeps a recycled row from retrying a message it no longer
                // shows.
                viewHolderTo.ivAnonymousChat.setOnClickListener(null);
            } else if (item.sendStatus == -1) {
                //发送失败
                viewHolderTo.ivAnonymousChat.setVisibility(View.VISIBLE);
                viewHolderTo.pbAnonymousChat.setVisibility(View.GONE);
                final ViewHolderTo finalHolder = viewHolderTo;
                viewHolderTo.ivAnonymousChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendMessage(finalHolder, item);
                    }
                });
            } else if (item.sendStatus == 1) {
                //发送中
                viewHolderTo.ivAnonymousChat.setVisibility(View.GONE);
                viewHolderTo.pbAnonymousChat.setVisibility(View.VISIBLE);
                viewHolderTo.ivAnonymousChat.setOnClickListener(null);
            }
        }
        return convertView;
    }

    private void sendMessage(final ViewHolderTo viewHolderTo, final AnonymousChat.AnonymousChatContent item) {
        // The holder is updated directly so the spinner appears at once, and sendStatus 1 keeps
        // the spinner if the list redraws before the reply arrives.
        item.sendStatus = 1;
        viewHolderTo.ivAnonymousChat.setVisibility(View.GONE);
        viewHolderTo.pbAnonymousChat.setVisibility(View.VISIBLE);
        // The signature input concatenates token, numeric chat id, text, the timestamp in seconds
        // and the key with no separators; for example a chat id of "07" contributes 7, not 07.
        long timestamp = System.currentTimeMillis() / 1000;
        String access_token = UserInfoManager.getAccesstoken();
        String authentication_key = "YOUR_AUTHENTICATION_KEY";
        String signiture = MD5.GetMD5Code(access_token + Integer.valueOf(ac_id) + item.content + timestamp + authentication_key);
        // The request carries the same token, id, text and timestamp that went into the signature.
        RetrofitManager.httpRequest(RetrofitManager.getService().setAcContent(access_token, Integer.valueOf(ac_id), item.content, timestamp, signiture), new Subscriber<String>() {
            @Override
            public void onCompleted() {
                // Redraws after the stream ends so the status set in onNext is shown.
                notifyDataSetChanged();
            }

            // A failed request marks the message as failed, which brings the retry icon back on
            // the next redraw.
            @Override
            public void onError(Throwable e) {
                if (item != null) {
                    item.sendStatus = -1;
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onNext(String s) {
                try {
                    if (item != null) {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.getInt("code");
                        // Code 120 hands control to the activity's lockResult and leaves
                        // sendStatus as it was.
                        if (code == 120) {
                            //用户被锁定
                            ((AnonymousChatActivity) context).lockResult();
                        } else if (code == 200) {
                            //发送成功
                            item.sendStatus = 0;
                            // The sent message is copied, the original removed and the copy
                            // appended, so it moves to the end: with the list A, B, C and B
                            // retried successfully, the list becomes A, C, B.
                            AnonymousChat.AnonymousChatContent anonymousChatContent = new AnonymousChat.AnonymousChatContent();
                            anonymousChatContent.content = item.content;
                            anonymousChatContent.sendStatus = item.sendStatus;
                            anonymousChatContent.type = item.type;
                            list.remove(item);
                            list.add(anonymousChatContent);
                            notifyDataSetChanged();
                        } else {
                            //发送失败
                            item.sendStatus = -1;
                            // The server message is shown as a toast only when present and
                            // non-empty, using the application context.
                            String errMsg = jsonObject.optString("message");
                            if (!TextUtils.isEmpty(errMsg)) {
                                MyToast.showText(PeiApplication.getInstance(), errMsg, Toast.LENGTH_SHORT).show();
                            }
                            notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks an int code, is treated as a failed
                    // send.
                    e.printStackTrace();
                    item.sendStatus = -1;
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Holder for outgoing rows; the icon doubles as the retry button.
     */
    static class ViewHolderTo {
        @Bind(R.id.tv_anonymous_chat)
        TextView tvAnonymousChat;
        @Bind(R.id.iv_anonymous_chat)
        ImageView ivAnonymousChat;
        @Bind(R.id.pb_anonymous_chat)
        ProgressBar pbAnonymousChat;

        ViewHolderTo(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class ViewHolderFrom {
        @Bind(R.id.tv_anonymous_chat)
        TextView tvAnonymousChat;
        @Bind(R.id.iv_anonymous_chat)
        ImageView ivAnonymousChat;
        @Bind(R.id.pb_anonymous_chat)
        ProgressBar pbAnonymousChat;

        ViewHolderFrom(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
