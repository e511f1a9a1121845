/*
 * Shows the current user's replies in a pull-to-refresh list that loads ten items per page.
 * Pull-down, the comment-list broadcast and onCreate all call getData with page at 1, while
 * pull-up increments page first. getData sends the shared page value, and its subscriber clears
 * the adapter only on page 1 and otherwise appends. A failed request rolls page back, so the next
 * pull-up retries the same page. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.garravex.wangwangpei.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.adapter.CommentAdapter;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.CommentList;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 回复列表
 */
public class CommentListActivity extends BaseActivity {

    @Bind(R.id.listview)
    PullToRefreshListView listview;

    /**
     * Backing list handed to CommentAdapter; the adapter's clearList and addList change what is
     * shown.
     */
    List<CommentList> list = new ArrayList<>();
    CommentAdapter mAdapter;

    /**
     * One-based page index sent with every request; the refresh listener, the broadcast receiver
     * and the error handler all change it.
     */
    int page = 1;

    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_listview);
        loading();
        // Binding must happen before listview is used below, otherwise the field is still null.
        ButterKnife.bind(this);
        setCenter("回复列表");
        setLeftBtn("");

        mAdapter = new CommentAdapter(this,list);
        listview.setAdapter(mAdapter);
        // Zero divider height removes the gaps between rows of the inner ListView.
        listview.getRefreshableView().setDividerHeight(0);

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after page 2 has loaded, a pull-up requests page 3; if that request
                // fails, onError steps page back to 2.
                page++;
                getData();
            }
        });

        // A commentList broadcast reloads from page 1.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("com.garravex.broadcast.commentList")){
                    page = 1;
                    getData();
                }
            }
        };

        // Uses the same action string the receiver checks; onDestroy unregisters it so the
        // receiver does not outlive the activity.
        activity.registerReceiver(receiver,new IntentFilter("com.garravex.broadcast.commentList"));
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void nodata() {
        super.nodata();
        // Reuses the empty-state views from the layout and shows a button that opens MainActivity
        // with extras page 0 and tab 2.
        TextView tv_nodata = (TextView)findViewById(R.id.tv_nodata);
        Button btn_nodata = (Button)findViewById(R.id.btn_nodata);
        btn_nodata.setVisibility(View.VISIBLE);
        btn_nodata.setText("去发汪汪圈");
        btn_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, MainActivity.class).putExtra("page", 0).putExtra("tab", 2));
            }
        });
        tv_nodata.setText("回复列表静悄悄\n嗨起来");
    }

    private void getData(){
        // Requests 10 replies for the current page with the stored access token; the TypeToken
        // lets the response be parsed as a list of CommentList.
        RetrofitManager.httpRequest(this, RetrofitManager.getService().getMyForumThreadPostList(
                UserInfoManager.getAccesstoken(), 10, page
        ), new TypeToken<List<CommentList>>(){}, new Subscriber<List<CommentList>>() {
            @Override
            public void onCompleted() {
                // Completion and error both stop the refresh indicator, so the list never stays in
                // its refreshing state.
                listview.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                // Page 1 is never decremented, so page stays at least 1.
                if (page > 1) {
                    page--;
                }
                listview.onRefreshComplete();
            }

            @Override
            public void onNext(List<CommentList> commentLists) {
                // A null list leaves the adapter unchanged.
                if (commentLists != null) {
                    // Only a first-page load clears the old rows, so pull-down and the broadcast
                    // replace the list while pull-up appends to it.
                    if (page == 1) {
                        mAdapter.clearList();
                    }
                    mAdapter.addList(commentLists);
                }
            }
        }, false,page);

    }

    @Override
    public void onClick(View v) {

    }
}
