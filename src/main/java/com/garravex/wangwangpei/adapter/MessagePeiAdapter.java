/*
 * Shows received messages as rows with the sender's avatar, name, message content and send time.
 * Row views are recycled through a private holder that is filled by findViewById. Each row wires a
 * copy action, which puts the sender's contact text on the clipboard, and a chat action, which
 * opens ChatActivity. Both actions first mark the message read locally and on the server.
 */
package com.garravex.wangwangpei.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.ChatActivity;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.Message;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.ImageUtil;

import java.util.List;

public class MessagePeiAdapter extends BaseGenericAdapter<Message> {
    public MessagePeiAdapter(Context context, List<Message> list) {
        super(context, list);
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // On the first use of a row view the layout is inflated and its child views are cached in
        // the holder, so recycled views skip the lookups.
        if (view == null) {
            view = View.inflate(context, R.layout.items_message, null);
            viewHolder = new ViewHolder();
            viewHolder.tvMessageCopy = (TextView) view.findViewById(R.id.tv_message_copy);
            viewHolder.tvMessage = (TextView) view.findViewById(R.id.tv_message);
            viewHolder.tvMessageName = (TextView) view.findViewById(R.id.tv_message_name);
            viewHolder.tvMessageChat = (TextView) view.findViewById(R.id.tv_message_chat);
            viewHolder.ivMessage = (ImageView) view.findViewById(R.id.iv_message);
            viewHolder.tvMessageTime = (TextView) view.findViewById(R.id.tv_message_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Both action buttons are reset to GONE for every row, so a recycled view does not carry
        // visibility over from an earlier message.
        viewHolder.tvMessageChat.setVisibility(View.GONE);
        viewHolder.tvMessageCopy.setVisibility(View.GONE);

        final Message message = list.get(i);
        // 50 dp converted to pixels, used to size the avatar URL, for example 150 px at density
        // 3.0.
        int result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());

        String customImageUrl = ImageUtil.getCustomImageUrl(message.getAvatar(), result);
        GlideManager.glideIntoCircleImageView(context, customImageUrl, viewHolder.ivMessage);

        // The send time is converted to a Long and then formatted by DateFomatUtil.
        viewHolder.tvMessageTime.setText(DateFomatUtil.simpleDateFormat(
                Long.valueOf(message.getSend_time())));
        viewHolder.tvMessageName.setText(message.getUsername());
        viewHolder.tvMessage.setText(message.getContent());

        viewHolder.tvMessageCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets read_status to 1 on the local object and reports the id to the server
                // before copying; the clipboard entry has no label and holds only the contact
                // text.
                message.setRead_status(1);
                RetrofitManager.ReadMessage(context, message.getId());

                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myClip;
                String text;
                text = message.getContact();
                myClip = ClipData.newPlainText(null, text);
                myClipboard.setPrimaryClip(myClip);

                // The toast uses the application context rather than the row's context.
                Toast.makeText(context.getApplicationContext(),
                        "已复制到剪切板"
                        , Toast.LENGTH_SHORT).show();
            }
        });
        viewHolder.tvMessageChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the message read the same way, then passes the chat id and the other
                // side's username, avatar and uid to ChatActivity as extras.
                message.setRead_status(1);
                RetrofitManager.ReadMessage(context, message.getId());

                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("userId", message.getChat());
                intent.putExtra("receive_username", message.getUsername());
                intent.putExtra("receive_avatar", message.getAvatar());
                intent.putExtra("receive_uid", message.getUid());
                context.startActivity(intent);
            }
        });
        viewHolder.ivMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Logger.v("onLongClick  ");
                return false;
            }
        });

        return view;
    }

    /**
     * A plain holder stored as the row view's tag; its fields are set once, when the row is
     * inflated.
     */
    private class ViewHolder {
        ImageView ivMessage;
        TextView tvMessage;
        TextView tvMessageName;
        TextView tvMessageTime;
        TextView tvMessageChat;
        TextView tvMessageCopy;
    }
}
