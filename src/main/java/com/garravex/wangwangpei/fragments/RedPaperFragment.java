/*
 * Lists one user's red packets in one of two directions chosen by type, in a pull-to-refresh list
 * that opens a detail screen when a row is tapped. onCreateView creates the shared list and
 * adapter, wires pull-down refresh, then starts two independent requests: initData for the rows
 * and getMatchCount for the remaining match count. initData fills list, and MyAdapter renders it;
 * an empty or failed first load swaps in a no-data view. That view's button is handled by onClick,
 * which chooses login, ranking, a toast, or matching based on the login state, the user info and
 * matchCount.
 */
package com.garravex.wangwangpei.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.LoginActivity;
import com.garravex.wangwangpei.activities.RankingActivity;
import com.garravex.wangwangpei.activities.RedPaperDetailActivity;
import com.garravex.wangwangpei.activities.WpMatchingActivity;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.RedPaperList;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 发出的红包、收到的红包
 */

public class RedPaperFragment extends BaseFragment {
    private MyAdapter mAdapter;
    private PullToRefreshListView view;
    private int type = 0; //默认0 发出的红包，1 收到的红包
    /**
     * Page number sent with the next request; initData sends it and then advances it, so after the
     * first request it is 2 until a pull-down sets it back to 1.
     */
    private int page = 1;
    /**
     * Rows shared by the adapter and the item-click handler, which indexes it by the adapter's
     * item id.
     */
    private List<RedPaperList> list;
    private FrameLayout fragment_content;
    /**
     * Inflated on the first nodata call and reused by later calls.
     */
    private View mNodata;
    /**
     * Set only by a successful getMatchCount response, so it stays 0 until then and a tap on the
     * no-data button before that shows the out-of-matches toast.
     */
    private int matchCount;

    public RedPaperFragment() {
    }

    /**
     * type is also kept in the arguments: the system recreates fragments through the no-arg
     * constructor, and onCreate reads type back from them.
     */
    @SuppressLint("ValidFragment")
    public RedPaperFragment(int type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments win over the field, so a recreated instance keeps its type; with no arguments
        // type stays 0.
        if (getArguments() != null) type = getArguments().getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isNeedTitle = false;
        mAdapter = new MyAdapter();
        list = new ArrayList<>();
        View mainView = inflater.inflate(R.layout.layout_red_list, null);
        fragment_content = (FrameLayout) mainView.findViewById(R.id.fragment_content);
        view = (PullToRefreshListView) mainView.findViewById(R.id.listview);
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes initData clear the rows before reloading them.
                page = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // The view returned below is title from the base class, not mainView.
        addTitle(mainView);
        view.setAdapter(mAdapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position argument also counts the list's header rows, so id (the adapter's
                // getItemId value, which is the position in list) is used to index list; header
                // and footer rows report -1 and are ignored.
                if ((int) id != -1) {
                    RedPaperList item = list.get((int) id);
                    RedPaperDetailActivity.RedPaperType redPaperType;
                    // Status 11 maps to an unreceived variant and every other status to a received
                    // one; type 0 picks the "other" variants.
                    if (type == 0) {
                        if (item.getOrder_status() == 11)
                            redPaperType = RedPaperDetailActivity.RedPaperType.otherUnReceive;
                        else
                            redPaperType = RedPaperDetailActivity.RedPaperType.otherReceived;
                    } else {
                        if (item.getOrder_status() == 11)
                            redPaperType = RedPaperDetailActivity.RedPaperType.unReceive;
                        else
                            redPaperType = RedPaperDetailActivity.RedPaperType.received;
                    }
                    startActivity(new Intent(activity, RedPaperDetailActivity.class)
                            .putExtra("type", redPaperType)
                            .putExtra("order_sn", item.getOrder_sn())
                            .putExtra("avatar", item.getAvatar())
                            .putExtra("username", item.getUsername())
                            .putExtra("amount", item.getAmount())
                            .putExtra("fee", item.getFee())
                            .putExtra("touId", item.getTouid())
                            .putExtra("goods_id", item.getGoods_id())
                            .putExtra("time", item.getPay_time()));
                }
            }
        });
        initData();
        getMatchCount();
        return title;
    }

    @Override
    public void nodata() {
        if (mNodata == null) {
            mNodata = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, null);
            Button btn_nodata = (Button) mNodata.findViewById(R.id.btn_nodata);
            btn_nodata.setVisibility(View.VISIBLE);
            btn_nodata.setText("去配对拿联系方式");
            // The button's clicks go to this fragment's onClick.
            btn_nodata.setOnClickListener(this);
            if (type == 0) {
                btn_nodata.setText("去配对拿联系方式");
                ((TextView) mNodata.findViewById(R.id.tv_nodata)).setText("给女生发红包可互换联系方式哦");
            } else {
                btn_nodata.setText("去配对");
                ((TextView) mNodata.findViewById(R.id.tv_nodata)).setText("一个红包都收不到\n配对有机会收到红包哦");
            }
        }
        mNodata.setVisibility(View.VISIBLE);
        try {
            // ViewGroup.addView throws when the child already has a parent, which happens on every
            // nodata call after the first; catching it leaves the already added view in place, now
            // made visible again.
            fragment_content.addView(mNodata, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (vLoading != null) vLoading.setVisibility(View.GONE);
        // Hides the list so only the no-data view shows.
        view.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        super.showContent();
        if (vLoading != null) vLoading.setVisibility(View.GONE);
        // Hides the no-data view if nodata ever built it, so the list takes its place.
        if (mNodata != null) mNodata.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    private void initData() {
        // Clearing and redrawing right away keeps old rows from showing while the first page
        // loads.
        if (page == 1) {
            list.clear();
            mAdapter.notifyDataSetChanged();
        }
        // Passes 6 for type 0 and 7 otherwise, the fixed 5, and the current page, then advances
        // page; for example page 1 is requested and the field becomes 2. Every caller starts from
        // page 1, so each response refills a list that was just cleared.
        RetrofitManager.httpRequest(activity, RetrofitManager.getService()
                        .getRedPaperList(UserInfoManager.getAccesstoken(), type == 0 ? 6 : 7, 5, page++),
                new TypeToken<List<RedPaperList>>() {
                }, new Subscriber<List<RedPaperList>>() {
                    @Override
                    public void onCompleted() {
                        view.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onRefreshComplete();
                        // Gives back the page that page++ advanced. A failed first page leaves the
                        // cleared list empty, so the no-data view shows.
                        page--;
                        if (page == 1) nodata();
                        // The toast text is taken out of the error message by JsonHandler.
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(List<RedPaperList> redPaperLists) {
                        // A null or empty response shows the no-data view; any rows switch to the
                        // list.
                        if ((redPaperLists == null) || (redPaperLists.size() == 0)) nodata();
                        else showContent();
                        if (redPaperLists != null) list.addAll(redPaperLists);
                        mAdapter.notifyDataSetChanged();
                        // Calls onCompleted directly so the refresh indicator stops as soon as the
                        // rows are in.
                        onCompleted();
                    }
                });
    }

    private void getMatchCount() {
        RetrofitManager.httpRequest(RetrofitManager.getService()
                        .getMatchSurplusCount(UserInfoManager.getAccesstoken())
                , new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed request leaves matchCount as it was, 0 on first load.
                e.printStackTrace();
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    // Any code other than 200 shows the server's message and keeps matchCount;
                    // malformed JSON is only logged.
                    if (obj.getInt("code") != 200) {
                        MyToast.showText(activity, obj.getString("message"), 0).show();
                    } else {
                        matchCount = obj.getJSONObject("data").getInt("num");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the position, which the item-click handler uses as the index into list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row gets its child views looked up once and stored in the
            // tag, and a reused row reads them back.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_red_paper, parent, false);
                holder.ivPortrait = (ImageView) convertView.findViewById(R.id.ivPortrait);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                holder.ivRedPoint = (ImageView) convertView.findViewById(R.id.iv_red_point);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RedPaperList item = list.get(position);
            // 50dp converted to pixels for this screen, for example 150 at density 3; it is passed
            // with the avatar to build the image URL.
            int with = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
            GlideManager.glideIntoCircleImageView(
                    activity,
                    ImageUtil.getCustomImageUrl(item.getAvatar(), with),
                    holder.ivPortrait,
                    R.drawable.icon_wp_portrait_default
            );
            holder.tvName.setText(item.getUsername());
            holder.tvMoney.setText(item.getAmount());
            holder.tvTime.setText(item.getPay_time());
            // Defaults are reset first because a recycled row may still show the previous row's
            // red dot and color.
            holder.ivRedPoint.setVisibility(View.GONE);
            holder.tvStatus.setTextColor(Color.parseColor("#666666"));
            switch (item.getOrder_status()) {
                case 11:
                    // Reads "未被领取" for type 0 and "未领取" for type 1.
                    holder.tvStatus.setText("未" + (type == 0 ? "被" : "") + "领取");
                    // Only unreceived packets in type 1 get the red dot and red text.
                    if (type == 1) {
                        holder.ivRedPoint.setVisibility(View.VISIBLE);
                        holder.tvStatus.setTextColor(getResources().getColor(R.color.red_content));
                    } else {
                        holder.ivRedPoint.setVisibility(View.GONE);
                        holder.tvStatus.setTextColor(Color.parseColor("#666666"));
                    }
                    break;
                case 21:
                    // Reads "已被领取" for type 0 and "已领取" for type 1, in green for both types.
                    holder.tvStatus.setText("已" + (type == 0 ? "被" : "") + "领取");
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.pressed_green));
                    break;
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView ivPortrait;
            TextView tvName;
            TextView tvMoney;
            TextView tvTime;
            TextView tvStatus;
            ImageView ivRedPoint;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nodata:
                // Checks run in order: not logged in opens login; otherwise getIf_show other than
                // 1 opens ranking; otherwise a matchCount of 0 shows a toast and stops.
                if (!UserInfoManager.isLogin()) {
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                } else if (UserInfoManager.getUserInfo(activity).getIf_show() != 1) {
                    activity.startActivity(new Intent(activity, RankingActivity.class));
                    return;
                } else {
                    if (matchCount == 0) {
                        MyToast.showText(activity, "今天没有配对次数了", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Only reached when logged in, getIf_show is 1 and matchCount is not 0; the
                // hosting activity is finished after matching starts.
                startActivity(new Intent(activity, WpMatchingActivity.class));
                activity.finish();
                break;
            default:
                break;
        }
    }
}
