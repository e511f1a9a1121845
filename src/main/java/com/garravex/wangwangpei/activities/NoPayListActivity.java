/*
 * Shows a pull-to-refresh list of orders awaiting payment for one counterpart uid. The list is
 * either seeded from an "orderList" extra or fetched page by page from the server. Pulling down
 * resets the page to 1 and replaces the list, while pulling up moves to the next page and appends.
 * Tapping a card opens PayActivity with request code 17 and the row position. When that screen
 * returns RESULT_OK, the order is removed from the list and its order_sn is added to
 * paySuccessList, which is handed back to the caller as this activity's result.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.ChatOrderListItem;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.DensityUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.TalkCardView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class NoPayListActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller passes the counterpart uid that filters the order
     * request.
     */
    public static final String NO_PAY_LIST_UID = "NO_PAY_LIST_UID";
    PullToRefreshListView listView;
    private NoPayAdapter adapter;
    private String uid;
    /**
     * Single backing list read by the adapter and changed by the network callback and
     * onActivityResult; each change is followed by notifyDataSetChanged so rows stay in step.
     */
    private List<ChatOrderListItem> orderInfos = new ArrayList<>();
    /**
     * 1-based page number sent to the server; set to 1 on pull-down and incremented on pull-up.
     */
    private int page = 1;
    /**
     * Order numbers paid during this visit; it keeps growing across several payments so the result
     * intent carries all of them, not only the latest.
     */
    private List paySuccessList = new ArrayList();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_pay_list);

        initView();

    }

    private void initView() {
        setCenter("待付款");
        setLeftBtn("");
        // 初始化
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        adapter = new NoPayAdapter();
        listView.setAdapter(adapter);
        // Divider colour plus a 16dp height produce the grey gap between cards.
        listView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.c_f4f4f4)));
        listView.getRefreshableView().setDividerHeight(DensityUtil.dip2px(this, 16));
        listView.setPullToRefreshOverScrollEnabled(true);
        //上拉下拉刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                requestData();
            }
        });

        // uid must be read before any requestData call, because the request sends it.
        uid = getIntent().getStringExtra(NO_PAY_LIST_UID);
        List<ChatOrderListItem> list = (List<ChatOrderListItem>) getIntent().getSerializableExtra("orderList");
        // With a preloaded list no request is made on open; a later pull-down replaces it with
        // page 1 from the server.
        if (list == null) {
            loading();
            requestData();
        } else {
            orderInfos.addAll(list);
        }

    }

    /**
     * 网络请求消息
     */
    private void requestData() {
        // Sends the access token, the fixed arguments 1 and 2, the uid and the page as a string;
        // the page is also passed as the last argument of httpRequest.
        RetrofitManager.httpRequest(this, RetrofitManager.getService().getOrderList(UserInfoManager.getAccesstoken(), 1, 2, uid, page + ""), new TypeToken<List<ChatOrderListItem>>() {
        }, new Subscriber<List<ChatOrderListItem>>() {
            @Override
            public void onCompleted() {
                // Stops the pull indicator once the request finishes successfully.
                listView.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                // The indicator is also stopped on failure, otherwise the list would stay in its
                // refreshing state.
                listView.onRefreshComplete();
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(List<ChatOrderListItem> orderListItems) {
                // A null result leaves the list unchanged.
                if (orderListItems != null) {
                    // Page 1 replaces the contents so a refresh doesn't duplicate rows; later
                    // pages append. For example, with pages 1 and 2 loaded at 10 rows each, a
                    // pull-down sets page to 1 and the 20 rows become the fresh 10.
                    if (page == 1) {
                        orderInfos.clear();
                    }
                    orderInfos.addAll(orderListItems);
                    adapter.notifyDataSetChanged();
                }
            }
        }, false, page);

    }

    @Override
    public void onClick(View v) {

    }

    class NoPayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return orderInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row position, since orders carry no numeric id used here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ChatOrderListItem item = orderInfos.get(position);
            TalkCardView cardView;
            // Only new cards get the item background and resetViews; recycled cards are reused,
            // and every field is rewritten below so nothing from a previous row stays visible.
            if (convertView == null) {
                cardView = new TalkCardView(activity);
                cardView.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_background));
                convertView = cardView;
                cardView.resetViews();
            } else {
                cardView = (TalkCardView) convertView;
            }
            cardView.setBackgroundColor(Color.WHITE);
            cardView.setName(item.getUsername());
            cardView.setFee(item.getPrice_text());
            cardView.setStar(item.getAss_star());
            cardView.setStarNum(item.getAss_star_num());
            // Both flags are ints; only 1 turns the badge on, any other value turns it off.
            cardView.setIDEnable(item.getIs_id_auth() == 1);
            cardView.setVoiceCertEnable(item.getIs_voice() == 1);
            cardView.setTime(DateFomatUtil.timeToText(item.getCreate_time()));
            // 设置标志位
            cardView.setRightTag("待付款", 1);
            // 设置服务
            cardView.tvTag.setText("服务：");
            cardView.tvTag1.setText(item.getServer());
            cardView.setFee(item.getPrice_text());

            // Image loading errors are caught and logged so one bad avatar can't stop the row from
            // being returned.
            try {
                GlideManager.glideIntoImageView(activity, item.getAvatar(), cardView.ivAvatar);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("==log==", orderInfos.get(position).getOrder_sn() + "  click");
                    // Passes pay_type 1, the amount parsed from the price string and the row
                    // position; code 17 ties the result to onActivityResult, where the returned
                    // position picks the row to drop.
                    startActivityForResult(new Intent(activity, PayActivity.class).putExtra("touId", item.getUid()).putExtra("pUrl", item
                            .getAvatar()).putExtra("name", item.getUsername()).putExtra("amount", Double.parseDouble(item.getPrice())).putExtra
                            ("order_sn", item.getOrder_sn()).putExtra("pay_type", 1).putExtra("position", position), 17);
                }
            });

            return convertView;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("==log==", "no pay : " + requestCode + "..." + resultCode);
        // Only a successful result for request 17 that carries data is handled.
        if (resultCode == RESULT_OK && requestCode == 17 && data != null) {
            // -1 means no position came back, and then nothing is removed.
            int position = data.getIntExtra("position", -1);
            if (position != -1) {
                // The order number is read before the removal, since removing shifts later rows
                // down by one.
                paySuccessList.add(orderInfos.get(position).getOrder_sn());
                Log.d("==log==", "list : " + paySuccessList);
                orderInfos.remove(position);
                adapter.notifyDataSetChanged();
                // The result is replaced on every success with the whole accumulated list, so the
                // caller gets each order paid while this screen was open.
                setResult(RESULT_OK, new Intent().putExtra("paySuccessList", (Serializable) paySuccessList));
            }
        }
    }


    @Override
    public void nodata() {
        super.nodata();
        TextView tv_nodata = (TextView) vNodata.findViewById(R.id.tv_nodata);
        tv_nodata.setText("没有需要给Ta付款的订单\n不用理哦！");
    }
}
