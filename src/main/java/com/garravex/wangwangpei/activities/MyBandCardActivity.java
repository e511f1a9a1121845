/*
 * Lists the user's bound bank cards, marks the default one, and lets a tap on a card open a dialog
 * to unbind it or make it the default. The list reloads in onResume, so it refreshes on first show
 * and on return from the add-card screen. It also reloads after each successful dialog action,
 * through request. The list field is cleared and refilled on every load and backs CardAdapter.
 * Both the add button and the empty-state button open VerifyBandCardActivity.
 */
package com.garravex.wangwangpei.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.Card;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 我的银行卡，点击银行卡可设为默认（提现使用默认卡）或解除绑定
 */
public class MyBandCardActivity extends BaseActivity {

    private ListView listView;
    private CardAdapter mAdapter;
    private List<Card> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_band_card);
        initView();
    }

    private void initView() {
        setCenter("我的银行卡");
        setLeftBtn("");
        hideDivider();
        listView = (ListView) findViewById(R.id.lv_band_card);
        findViewById(R.id.btn_band_card_add).setOnClickListener(this);
        mAdapter = new CardAdapter(activity, list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // final so the dialog callbacks below still see the tapped card.
                final Card card = list.get(position);
                // The first listener unbinds the card. The boolean tells the dialog whether this
                // card is already the default. The second listener makes it the default.
                DialogManager.createUnBindBandCardDialog(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Seconds since the epoch as a long; the value is both sent and signed.
                        long time = System.currentTimeMillis() / 1000;
                        // MD5 over token, card id, seconds and a fixed key concatenated; the
                        // set-default call below is signed the same way.
                        String signature = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + card.getCid() + time + "YOUR_SIGN_SECRET");
                        request(RetrofitManager.getService().delCard(UserInfoManager.getAccesstoken(), card.getCid(), time, signature), "解除绑定成功");
                    }
                }, card.getIs_default() == 1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long time = System.currentTimeMillis() / 1000;
                        String signature = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + card.getCid() + time + "YOUR_SIGN_SECRET");
                        request(RetrofitManager.getService().setDefaultCard(UserInfoManager.getAccesstoken(), card.getCid(), time, signature), "已设为默认银行卡");
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloading on every resume, not just in onCreate, makes cards added in
        // VerifyBandCardActivity appear on return.
        super.onResume();
        getData();
    }

    private void getData() {
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().getCardList(UserInfoManager.getAccesstoken()),
                new TypeToken<List<Card>>() {
                }, new Subscriber<List<Card>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the previously shown list stays unchanged.
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(List<Card> cards) {
                        // Cleared first so that an empty reply also empties the visible list, for
                        // example after unbinding the only card.
                        list.clear();
                        if (cards == null || cards.size() == 0) {
                            // The adapter is notified before switching to the empty view, so no
                            // stale rows remain behind it.
                            mAdapter.notifyDataSetChanged();
                            nodata();
                            return;
                        }
                        showContent();
                        list.addAll(cards);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 设为默认或解除绑定，成功后刷新列表
     */
    private void request(Observable<String> observable, final String success) {
        RetrofitManager.httpRequest(activity, observable, new TypeToken<Object>() {
        }, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Object o) {
                MyToast.showText(activity, success, Toast.LENGTH_SHORT).show();
                getData();
            }
        });
    }

    @Override
    public void nodata() {
        super.nodata();
        setNoDataText("还没有绑定银行卡");
        setNoDataButton("添加银行卡");
        // The empty-state button is wired to this activity's onClick each time nodata runs.
        Button button = (Button) vNodata.findViewById(R.id.btn_nodata);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_band_card_add:
            // The add button and the empty-state button share one action.
            case R.id.btn_nodata:
                startActivity(new Intent(activity, VerifyBandCardActivity.class));
                break;
        }
    }

    /**
     * Row views come from item_band_card, and their three text views are kept in a ViewHolder tag,
     * so recycled rows skip the lookups.
     */
    class CardAdapter extends BaseGenericAdapter<Card> {

        public CardAdapter(Context context, List<Card> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_band_card, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_band_card_name);
                holder.tvNum = (TextView) convertView.findViewById(R.id.tv_band_card_num);
                holder.tvDefault = (TextView) convertView.findViewById(R.id.tv_band_card_default);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Card card = list.get(position);
            holder.tvName.setText(card.getBankname());
            holder.tvNum.setText(card.getCardnum());
            // The badge shows only when is_default is exactly 1. Any other value uses GONE, so the
            // badge takes no space.
            holder.tvDefault.setVisibility(card.getIs_default() == 1 ? View.VISIBLE : View.GONE);
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
            TextView tvNum;
            TextView tvDefault;
        }
    }
}
