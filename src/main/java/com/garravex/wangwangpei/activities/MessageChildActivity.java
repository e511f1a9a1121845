/*
 * Shows a paged list of system messages of the type given by the "type" extra, ten per page.
 * Pull-down and the my-message broadcast both restart from page 1 and replace the list; pull-up
 * requests the next page and appends it. page is shared by all three triggers. When a later page
 * fails it is rolled back, so the next pull-up asks for the same page again. Type 10 uses
 * MessagePeiAdapter; every other type uses MessageAdapter.
 */
package com.garravex.wangwangpei.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.adapter.MessageAdapter;
import com.garravex.wangwangpei.adapter.MessagePeiAdapter;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.Message;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 某一类系统消息列表，type: 3问答 8互动 9匿聊 10好友 11评价
 */
public class MessageChildActivity extends BaseActivity {

	private PullToRefreshListView listView;
	private BaseGenericAdapter<Message> mAdapter;
	private int type;
	private int page = 1;
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_child);
		type = getIntent().getIntExtra("type", 0);
		setLeftBtn("");
		// A missing extra (0) or an unknown type falls back to the generic title.
		switch (type) {
			case 3:
				setCenter("问答消息");
				break;
			case 8:
				setCenter("互动消息");
				break;
			case 9:
				setCenter("匿聊消息");
				break;
			case 10:
				setCenter("好友消息");
				break;
			case 11:
				setCenter("评价消息");
				break;
			default:
				setCenter("我的消息");
				break;
		}
		listView = (PullToRefreshListView) findViewById(R.id.listview_message_child);
		// BOTH enables pull-down and pull-up.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// 好友消息只显示内容，其余按link显示操作
		if (type == 10) {
			mAdapter = new MessagePeiAdapter(this, new ArrayList<Message>());
		} else {
			mAdapter = new MessageAdapter(this, new ArrayList<Message>());
		}
		listView.setAdapter(mAdapter);
		listView.getRefreshableView().setDivider(null);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request; onError undoes this for any page above 1.
				page++;
				getData();
			}
		});

		// 收到消息广播时刷新列表
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.garravex.broadcast.myMessage")) {
					page = 1;
					getData();
				}
			}
		};
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		activity.registerReceiver(receiver, new IntentFilter("com.garravex.broadcast.myMessage"));
		loading();
		getData();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void getData() {
		// Asks for 10 messages of this type at the current page.
		RetrofitManager.httpRequest(this, RetrofitManager.getService().getMyMessage(UserInfoManager.getAccesstoken(), type, 10, page),
				new TypeToken<List<Message>>() {
				}, new Subscriber<List<Message>>() {

					@Override
					public void onCompleted() {
						// Completion and error both end the pull indicator, so it stops spinning
						// either way.
						listView.onRefreshComplete();
					}

					@Override
					public void onError(Throwable e) {
						listView.onRefreshComplete();
						// A failed first page switches to the network error view. A failed later
						// page keeps the items shown and steps page back, so page 3 failing
						// returns page to 2.
						if (page == 1) {
							netError();
						} else {
							page--;
						}
					}

					@Override
					public void onNext(List<Message> list) {
						// Only an empty first page means there are no messages; an empty later
						// page appends nothing.
						if (page == 1 && (list == null || list.size() == 0)) {
							nodata();
							return;
						}
						showContent();
						if (list != null) {
							if (page == 1) {
								// Page 1 replaces the old content; later pages append to it.
								mAdapter.clearList();
							}
							mAdapter.addList(list);
						}
					}
				}, false, page);
	}

	@Override
	public void nodata() {
		super.nodata();
		// Replaces the empty-state text after super.nodata() has run.
		TextView tv_nodata = (TextView) layout_main.findViewById(R.id.tv_nodata);
		tv_nodata.setText("暂无消息");
	}

	@Override
	public void onClick(View v) {

	}

}
