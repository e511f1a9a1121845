package com.garravex.wangwangpei.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.util.DateUtils;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.chat.ChatHelper;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.util.DensityUtil;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.widget.RoundedImageView;

import java.util.Date;
import java.util.List;

public class ConversationAdapter extends BaseGenericAdapter<EMConversation>{

	public ConversationAdapter(Context context, List<EMConversation> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.items_conversation, null);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
			holder.tvMessageName = (TextView) convertView.findViewById(R.id.tv_message_name);
			holder.tvMessageNumber = (TextView) convertView.findViewById(R.id.tv_message_number);
			holder.ivMessage = (RoundedImageView) convertView.findViewById(R.id.iv_message);
			holder.tvMessageTime = (TextView) convertView.findViewById(R.id.tv_message_time);
			holder.line = convertView.findViewById(R.id.v_message_line);
			holder.ivVip = (ImageView) convertView.findViewById(R.id.iv_message_vip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ivVip.setVisibility(View.GONE);
		EMConversation conversation = list.get(position);
		if (conversation.getMsgCount() != 0) {
			EMMessage lastMessage = conversation.getLastMessage();
			holder.tvMessage.setText(EaseSmileUtils.getSmiledText(context, EaseCommonUtils.getMessageDigest(lastMessage, context)), TextView.BufferType.SPANNABLE);
			holder.tvMessageTime.setVisibility(View.VISIBLE);
			holder.tvMessageTime.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));

		}
		if (conversation.getUnreadMsgCount() > 0) {
			// show unread message count
			holder.tvMessageNumber.setText(conversation.getUnreadMsgCount() + "");
			holder.tvMessageNumber.setVisibility(View.VISIBLE);
		} else {
			holder.tvMessageNumber.setVisibility(View.INVISIBLE);
		}

		holder.tvMessageTime.setVisibility(View.VISIBLE);
		holder.ivVip.setVisibility(View.GONE);
		EaseUser user = ChatHelper.getInstance().getEaseUser(conversation.getLastMessage());
		int m = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
		GlideManager.glideIntoImageView(context, ImageUtil.getCustomImageUrl(user == null ? "" : user.getAvatar(), m, m), holder.ivMessage);
		holder.tvMessageName.setText(user == null ? "" : user.getNick());
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.line.getLayoutParams();
		params.leftMargin = DensityUtil.dip2px(context, 80);
		return convertView;
	}
	public List<EMConversation>getList(){
		return this.list;
	}
	private class ViewHolder {
		TextView tvMessage;
		RoundedImageView ivMessage;
		TextView tvMessageName;
		TextView tvMessageNumber;
		TextView tvMessageTime;
		View line;
		ImageView ivVip;
	}
}
