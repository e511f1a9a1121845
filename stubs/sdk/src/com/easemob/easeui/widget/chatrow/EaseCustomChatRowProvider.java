/* Stand-in for the EaseUI library (Easemob chat UI kit), written from the app's calls. */
package com.easemob.easeui.widget.chatrow;

import android.view.View;
import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

/** 自定义消息行；返回null时按默认的行显示 */
public interface EaseCustomChatRowProvider {
	View getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
