/*
 * Handles the SDK's incoming-call broadcast and, for a logged-in user and a non-video call, opens
 * VoiceCallActivity as an incoming call with the caller's uid, name and avatar. Caller details
 * come first from the user attached to the last message of the conversation with that chat name,
 * and otherwise from an HTTP lookup by chat name. If that lookup fails, the call is rejected and
 * no screen opens. The context from onReceive is kept in a field so the asynchronous callback can
 * start the activity later.
 */
package com.garravex.wangwangpei.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.VoiceCallActivity;
import com.easemob.util.EMLog;
import com.garravex.wangwangpei.chat.ChatHelper;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 自定义接收语音通话的Receiver
 */
public class CallReceiver extends BroadcastReceiver {

    /**
     * Set on each broadcast and read later by the lookup callback, so it must be assigned before
     * getUserByChatName runs.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Calls that arrive while the chat SDK has no logged-in user are ignored entirely.
        if (!EMChat.getInstance().isLoggedIn())
            return;
        // 拨打方username
        String from = intent.getStringExtra("from");
        String type = intent.getStringExtra("type");//"video"表示视频电话
        // Only "video" is excluded, so a missing type (null) is treated as a voice call and goes
        // on to the lookup.
        if (!"video".equals(type)) {
            getUserByChatName(from);
        }
        EMLog.d("CallReceiver", "app received a incoming call");
    }


    /**
     * Gets the caller's profile and starts the call screen, either at once from local data or
     * after the network reply arrives.
     */
    private void getUserByChatName(final String chatName) {

        //先从会话的最后一条消息中取用户信息， 有的话直接使用， 没有再用api去查找
        EMConversation conversation = EMChatManager.getInstance().getConversation(chatName);
        EaseUser easeUser = null;
        // A conversation with no messages leaves easeUser null, which forces the network lookup.
        if (conversation.getLastMessage() != null)
            easeUser = ChatHelper.getInstance().getEaseUser(conversation.getLastMessage());
        // A cached user without a nickname is not trusted for display, so an empty nick also falls
        // through to the API.
        if (easeUser != null && !TextUtils.isEmpty(easeUser.getNick())) {
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity.
            context.startActivity(new Intent(context, VoiceCallActivity.class)
                    .putExtra("username", chatName)
                    .putExtra("isComingCall", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("uid", easeUser.getUid()).putExtra("name", easeUser.getNick())
                    .putExtra("avatar", easeUser.getAvatar()));

        } else
            RetrofitManager.httpRequest(RetrofitManager.getService().getUserByChatName(UserInfoManager.getAccesstoken(), chatName), new Subscriber<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        // A failed profile request ends the call instead of showing an unnamed
                        // caller; rejectCall can itself throw, hence the inner catch.
                        EMChatManager.getInstance().rejectCall();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onNext(String s) {
                    // Starts as an empty object so a body that fails to parse still reaches the
                    // field reads below and the call screen still opens.
                    JSONObject object = new JSONObject();
                    try {
                        object = new JSONObject(s);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    int uid = JsonHandler.getIntValue(object, "uid");
                    String name = JsonHandler.getStringValue(object, "username");
                    String avatar = JsonHandler.getStringValue(object, "avatar");
                    int gender = JsonHandler.getIntValue(object, "gender");
                    // Unlike the cached path, this one also passes gender, because the lookup
                    // reply carries it.
                    context.startActivity(new Intent(context, VoiceCallActivity.class)
                            .putExtra("username", chatName)
                            .putExtra("isComingCall", true)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("uid", uid).putExtra("name", name)
                            .putExtra("avatar", avatar).putExtra("gender", gender));
                }
            });
    }
}
