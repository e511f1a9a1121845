package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.adapter.MessageAdapter;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.chat.ChatHelper;
import com.garravex.wangwangpei.domain.Message;
import com.garravex.wangwangpei.factory.DialogFactory;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 我的消息
 */
public class MessageActivity extends BaseActivity {

	/**
	 * Row 0 is always a fixed entry that shows the chat unread count; server messages follow it.
	 */
	private PullToRefreshListView listView;

	private int page = 1;
	private MessageAdapter mAdapter;
	private List<Message> list;
	private Dialog dialog;
	private Message message;

	private ChatHelper.OnNewMessageListener listener;

	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		listView = new PullToRefreshListView(this,PullToRefreshBase.Mode.BOTH,PullToRefreshBase.AnimationStyle.TWEEN);

		listView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		setContentView(listView);

		loading();

		list = new ArrayList<>();
		// Placeholder row whose link carries the unread count as a string.
		message = new Message();
		list.add(message);
		mAdapter = new MessageAdapter(this, list);

		setCenter("我的消息");
		setLeftBtn("");

		listView.setAdapter(mAdapter);
		listView.getRefreshableView().setDivider(null);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
				page = 1;
				getDate();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				getDate();
			}
		});

		listener = new ChatHelper.OnNewMessageListener() {

			@Override
			public void newMessage() {
				// The listener may be called off the main thread, so the adapter update is posted
				// to the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						message.setLink("" + EMChatManager.getInstance().getUnreadMsgsCount());
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		};

		listView.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
						// Position 0 is the pull-to-refresh header, so list index = position - 1.
						// The unread-count row cannot be deleted. Returning false leaves the long
						// press unconsumed.
						if (position <= 1) {
							return false;
						} else {
							final Message message = list.get(position - 1);
							dialog = DialogFactory.createDeleteDialog(activity, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									RetrofitManager.httpRequest(activity,RetrofitManager.getService().delMessage(
											UserInfoManager.getAccesstoken(),message.getId()),new TypeToken<Object>() {
									}, new Subscriber<Object>() {

										@Override
										public void onCompleted() {

										}

										@Override
										public void onError(Throwable e) {

										}

										@Override
										public void onNext(Object o) {
											dialog.dismiss();
											// Removed only after the server confirms the delete,
											// using the position captured at long-press time.
											list.remove(position - 1);
											mAdapter.notifyDataSetChanged();
										}
									});
								}
							});
							dialog.show();
							return true;
						}
					}
				});

		// 收到消息广播时刷新列表
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.garravex.broadcast.myMessage")) {
					getDate();
				}
			}
		};
		// Paired with unregisterReceiver in onDestroy.
		activity.registerReceiver(receiver, new IntentFilter("com.garravex.broadcast.myMessage"));
		getDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ChatHelper.getInstance().addOnNewMessageListener(listener);
		// Refreshes the unread count each time the screen becomes visible.
		message.setLink("" + EMChatManager.getInstance().getUnreadMsgsCount());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		ChatHelper.getInstance().removeOnNewMessageListener(listener);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void getDate() {
		// Ten messages per page.
		RetrofitManager.httpRequest(this,RetrofitManager.getService().getMyMessage(UserInfoManager.getAccesstoken(), 10, page),
				new TypeToken<List<Message>>() {
		}, new Subscriber<List<Message>>() {

			@Override
			public void onCompleted() {
				// The refresh indicator is stopped in onCompleted, not in onNext.
				listView.onRefreshComplete();
			}

			@Override
			public void onError(Throwable e) {
				listView.onRefreshComplete();
				if (page > 1) {
					page--;
				}
			}

			@Override
			public void onNext(List<Message> list) {

				if (list != null) {
					// A first-page reload clears the adapter and puts the unread-count row back at
					// the head of the new batch, keeping it at index 0.
					if (page == 1) {
						mAdapter.clearList();
						list.add(0, message);
					}
					mAdapter.addList(list);
				}

			}
		},false,page);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void nodata() {

	}

}
