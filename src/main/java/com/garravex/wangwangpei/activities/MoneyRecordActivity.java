/*
 * Shows a paged list of MoneyRecord entries from one of two endpoints, chosen by the
 * MONEY_RECORD_TYPE extra: the viewed-by list or the cost list. Pulling down resets page to 1, and
 * the result replaces the list. Pulling up increments page, and the result is appended. Both paths
 * share datas with the adapter, and a tap opens the tapped record's user by uid. The nodata and
 * netError overrides tailor the empty-state and retry views to the current type.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.adapter.MoneyRecordAdapter;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.MoneyRecord;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class MoneyRecordActivity extends BaseActivity {
    /**
     * Values for the MONEY_RECORD_TYPE extra. Any value other than TYPE_CHECK falls into the
     * cost-list branch.
     */
    public static final int TYPE_CHECK = 0;
    public static final int TYPE_DASHANG = 1;
    public static final String MONEY_RECORD_TYPE = "MONEY_RECORD_TYPE";
    /**
     * The adapter is built on this list, so it is changed in place and followed by
     * notifyDataSetChanged. Reassigning it would detach the adapter.
     */
    private List<MoneyRecord> datas = new ArrayList<>();
    private MoneyRecordAdapter mAdapter;
    private PullToRefreshListView listView;
    /**
     * The page number starts at 1, and page 1 means the response replaces the data instead of
     * appending.
     */
    private int page = 1;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_record);
        // A missing extra defaults to 0, which is TYPE_CHECK.
        type = getIntent().getIntExtra(MONEY_RECORD_TYPE, 0);
        if (type == TYPE_CHECK) {
            setCenter("被查看");
        } else {
            setCenter("打赏记录");
        }
        setLeftBtn("");
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // A transparent selector is set so list rows show no highlight when pressed.
        listView.getRefreshableView().setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
        mAdapter = new MoneyRecordAdapter(activity, datas);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // List positions include header rows, so the header count is subtracted. With one
                // header, position 1 maps to datas index 0.
                UserDetailChoose.choose(activity, datas.get(i - listView.getRefreshableView().getHeaderViewsCount()).getUid());
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                page++;
                getData();
            }
        });
        loading();
        getData();
    }


    private void getData() {
        if (type == TYPE_CHECK) {
            // Requests 10 records per page, with the size and page number sent as strings.
            RetrofitManager.httpRequest(this, RetrofitManager.getService().getViewedList(UserInfoManager.getAccesstoken(), "10", page + ""), new TypeToken<List<MoneyRecord>>() {
                    }, new Subscriber<List<MoneyRecord>>() {
                        @Override
                        public void onCompleted() {
                            // Both onCompleted and onError end the refresh indicator, so it stops
                            // whether or not the call succeeds.
                            listView.onRefreshComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            listView.onRefreshComplete();
                        }

                        @Override
                        public void onNext(List<MoneyRecord> list) {
                            // A null list leaves the data untouched. On page 1 the old rows are
                            // cleared first, so a pull-down replaces the list rather than
                            // duplicating it.
                            if (list != null) {
                                if (page == 1) {
                                    datas.clear();
                                }
                                datas.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }, false,
                    page);

        } else {
            // Same flow as above, but against the cost-list endpoint.
            RetrofitManager.httpRequest(this, RetrofitManager.getService().getMyCostList(UserInfoManager.getAccesstoken(), "10", page + ""), new TypeToken<List<MoneyRecord>>() {
                    }, new Subscriber<List<MoneyRecord>>() {
                        @Override
                        public void onCompleted() {
                            listView.onRefreshComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            listView.onRefreshComplete();
                        }

                        @Override
                        public void onNext(List<MoneyRecord> list) {
                            if (list != null) {
                                if (page == 1) {
                                    datas.clear();
                                }
                                datas.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }, false,
                    page);

        }
    }

    /**
     * No views in this screen route clicks here; the list and buttons have their own listeners.
     */
    @Override
    public void onClick(View view) {
    }


    /**
     * After the base empty view is shown, the message and button change by type. The viewed list
     * links to editing the signed-in user's profile, and the other list opens MainActivity with
     * page and tab set to 0.
     */
    @Override
    public void nodata() {
        super.nodata();
        if (type == TYPE_CHECK) {
            TextView tv_nodata = (TextView) findViewById(R.id.tv_nodata);
            Button button = (Button) findViewById(R.id.btn_nodata);
            button.setVisibility(View.VISIBLE);
            tv_nodata.setText("还没有人查看你的资料，是不是还不够完善？");
            button.setText("马上完善");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, UserDanganEditActivity.class).putExtra("uid",
                            UserInfoManager.getUserInfo(activity).getUid()).putExtra("name",
                            UserInfoManager.getUserInfo(activity).getUsername()));
                }
            });
        } else {
            TextView tv_nodata = (TextView) findViewById(R.id.tv_nodata);
            Button button = (Button) findViewById(R.id.btn_nodata);
            button.setVisibility(View.VISIBLE);
            tv_nodata.setText("还没勾搭到心目中的TA吗？");
            button.setText("马上勾搭");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(activity, MainActivity.class).putExtra("page", 0).putExtra("tab", 0));
                }
            });
        }
    }

    @Override
    public void netError() {
        super.netError();
        // The retry button restarts from page 1, so the response replaces whatever was listed.
        TextView tv_btn = (TextView) vNetworkError.findViewById(R.id.tv_neterror_button);
        tv_btn.setVisibility(View.VISIBLE);
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page = 1;
                getData();
            }
        });
    }
}
