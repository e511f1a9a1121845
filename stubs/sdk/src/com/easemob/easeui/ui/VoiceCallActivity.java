/* Stand-in for the EaseUI library (Easemob chat UI kit), written from the app's calls. */
package com.easemob.easeui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.utils.GlideCircleTransform;

/**
 * 语音通话界面：显示谁打来的，只能挂断。
 * 参数：username（对方用户名）、isComingCall、name、avatar。
 */
public class VoiceCallActivity extends Activity {
	private boolean isComingCall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isComingCall = getIntent().getBooleanExtra("isComingCall", false);
		String username = getIntent().getStringExtra("username");
		String name = getIntent().getStringExtra("name");
		String avatar = getIntent().getStringExtra("avatar");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setBackgroundColor(0xff333333);

		ImageView ivAvatar = new ImageView(this);
		root.addView(ivAvatar, new LinearLayout.LayoutParams(240, 240));
		if (!TextUtils.isEmpty(avatar)) {
			Glide.with(this).load(avatar).transform(new GlideCircleTransform(this)).into(ivAvatar);
		}

		TextView tvName = new TextView(this);
		tvName.setTextColor(0xffffffff);
		tvName.setTextSize(22);
		tvName.setText(TextUtils.isEmpty(name) ? username : name);
		root.addView(tvName, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView tvState = new TextView(this);
		tvState.setTextColor(0xffcccccc);
		// The status text is set once and never changes, because this stub registers no call-state
		// listener, while the real call screen updates it as the call connects and ends.
		tvState.setText(isComingCall ? "邀请你进行语音通话" : "正在呼叫…");
		root.addView(tvState, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		Button btnHangup = new Button(this);
		btnHangup.setText("挂断");
		btnHangup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hangup();
			}
		});
		root.addView(btnHangup, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	/** 来电没接就是拒接，否则结束通话 */
	private void hangup() {
		if (isComingCall) {
			EMChatManager.getInstance().rejectCall();
		} else {
			EMChatManager.getInstance().endCall();
		}
		finish();
	}
}
