/*
 * Shows one conversation in a thread, loaded 10 comments per page, with more loaded by pulling up
 * from the end of the list. If the signed-in user is fuid or ruid, tapping someone else's comment
 * opens a reply dialog, and long-pressing one's own comment opens a delete dialog. Both requests
 * are signed with an MD5 digest computed over the access token, request fields, a timestamp and
 * SIGNATURE. After a reply succeeds the conversation reloads from page 1, and after a delete
 * succeeds the row is removed locally.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.adapter.CommentListAdapter;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Comment;
import com.garravex.wangwangpei.factory.DialogFactory;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.widget.EditLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class MoreCommentsActivity extends BaseActivity {
	// Salt appended to request signatures
	private static final String SIGNATURE = "YOUR_SIGNATURE_SALT";

	@Bind(R.id.listview_dynamic)
	PullToRefreshListView listviewDynamic;
	/**
	 * The page number starts at 1. It only goes back to 1 after a reply has been sent.
	 */
	private int page = 1;
	private int tid;
	private int pid = 0;
	private CommentListAdapter mAdapter;
	private List<Comment> list;
	private Dialog inputDialog;
	private String username;
	private Dialog deleteDialog;
	private int fuid;
	private int ruid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morecomment);
		ButterKnife.bind(this);
		// Only pulling from the end is enabled, so a refresh always means loading the next page.
		listviewDynamic.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listviewDynamic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				getData();
			}
		});
		loading();
		setLeftBtn("");
		setCenter("查看全部对话");
		// The long extra is narrowed to int for use in reply requests. getData reads the long
		// extra directly instead of this field.
		tid = (int) getIntent().getLongExtra("tid", -1L);
		pid = getIntent().getIntExtra("pid", 0);
		username = getIntent().getStringExtra("username");
		fuid = getIntent().getIntExtra("fuid", 0);
		ruid = getIntent().getIntExtra("ruid", 0);
		list = new ArrayList<Comment>();
		mAdapter = new CommentListAdapter(this, list);
		listviewDynamic.getRefreshableView().setAdapter(mAdapter);
		// The signed-in user's uid decides which comments can be replied to or deleted.
		final int uid = UserInfoManager.getUserInfo(activity).getUid();
		// Tap and long-press handlers are attached only when the current user is one of the two
		// parties in the conversation.
		if (fuid == uid || ruid == uid) {
			listviewDynamic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The header row count is subtracted to map a list position to an index in
					// list.
					final Comment comment = list.get(position - listviewDynamic.getRefreshableView().getHeaderViewsCount());
					// Tapping one's own comment does nothing; replies go only to other users'
					// comments.
					if (comment.getUid() != uid) {
						// Recreated per click so the dialog targets the clicked comment
						inputDialog = DialogFactory.createInputDialog(activity, comment.getUsername(), new EditLayout.OnSendClickListener() {
							@Override
							public void onSendClickListener(String content) {
								// Empty content shows a toast and sends nothing.
								if (TextUtils.isEmpty(content))
									Toast.makeText(getApplicationContext(), "内容不能为空.", Toast.LENGTH_LONG).show();
								else {
									long time = System.currentTimeMillis();
									// The fields are joined without separators in this exact
									// order, with the same time value sent alongside. For example,
									// tid 5, pid 12, content "hi" and time 1000 give token +
									// "512hi1000" + SIGNATURE before hashing.
									String signature = UserInfoManager.getAccesstoken() + tid + comment.getPid() + content
											+ time + SIGNATURE;
									RetrofitManager.httpRequest(
											activity,
											RetrofitManager.getService().sendForumPost(UserInfoManager.getAccesstoken(), tid, comment.getPid(),
													content, time, MD5.GetMD5Code(signature)),
											new TypeToken<Object>() {
											}, new Subscriber<Object>() {
												@Override
												public void onCompleted() {
												}

												@Override
												public void onError(Throwable e) {
												}

												@Override
												public void onNext(Object o) {
													// Resetting to page 1 makes onNext clear the list
													// and load it fresh, so the new reply appears.
													page = 1;
													getData();
													Toast.makeText(activity.getApplicationContext(), "发送成功.", Toast.LENGTH_LONG)
															.show();
													// The dialog is dismissed only on success, so after
													// a failure it stays open with its text.
													inputDialog.dismiss();
												}
											});
								}
							}
						});
						inputDialog.show();
					}
				}
			});

			listviewDynamic.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					// The index is captured at the time of the press and used later to remove the
					// row once the server confirms.
					final int index = position - listviewDynamic.getRefreshableView().getHeaderViewsCount();
					final Comment comment = list.get(index);
					// Other users' comments return false, leaving the long press unconsumed.
					if (comment.getUid() == uid) {
						// Recreated per long click so the dialog deletes the pressed comment
						deleteDialog = DialogFactory.createDeleteDialog(activity, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								long time = System.currentTimeMillis();
								// The "1" in the signature matches the literal 1 passed as the
								// third argument to delForumThreadPost.
								String signature = UserInfoManager.getAccesstoken() + comment.getPid() + "1" + time + SIGNATURE;

								RetrofitManager.httpRequest(
										activity,
										RetrofitManager.getService().delForumThreadPost(UserInfoManager.getAccesstoken(), comment.getPid(), 1, time,
												MD5.GetMD5Code(signature)),
										new TypeToken<Object>() {
										}, new Subscriber<Object>() {
											@Override
											public void onCompleted() {

											}

											@Override
											public void onError(Throwable e) {

											}

											@Override
											public void onNext(Object o) {
												// The row is removed locally by its captured index
												// instead of refetching the page.
												list.remove(index);
												mAdapter.notifyDataSetChanged();
												Toast.makeText(activity.getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();
												deleteDialog.dismiss();
											}
										});
							}
						});
						deleteDialog.show();
						return true;
					}
					return false;
				}
			});
		}
		getData();
	}

	@Override
	public void onClick(View v) {

	}

	private void getData() {
		// The ids are read from the intent extras here, defaulting to -1, rather than from the
		// fields set in onCreate.
		RetrofitManager.httpRequest(
				this,
				RetrofitManager.getService().getForumPostTalk(UserInfoManager.getAccesstoken(), getIntent().getLongExtra("tid", -1L),
						getIntent().getIntExtra("fuid", -1), getIntent().getIntExtra("ruid", -1), 10, page),
				new TypeToken<List<Comment>>() {
				}, new Subscriber<List<Comment>>() {
					@Override
					public void onCompleted() {
						listviewDynamic.onRefreshComplete();
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(List<Comment> comments) {
						// On page 1 the adapter is cleared first, so a reload replaces the list;
						// later pages are appended.
						if (page == 1)
							mAdapter.clearList();
						mAdapter.addList(comments);
					}
				});
	}
}
