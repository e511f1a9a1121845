/*
 * Shows a paged list of evaluations for the user id and type passed in the intent, with a header
 * row holding an overall star rating. onCreate builds the header and adapter, wires pull-down to
 * reload from page 1 and pull-up to fetch the next page, then issues the first request. getData
 * signs each request and, on a response, either replaces or extends pinglunList, which
 * PingjiaAdapter renders row by row. The page field is shared: the listeners change it before
 * calling getData, and the response callbacks read it afterwards to decide whether to clear,
 * append or step back.
 */
package com.garravex.wangwangpei.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Pingjia;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class PingjiaListActivity extends BaseActivity {

    @Bind(R.id.listview)
    PullToRefreshListView listview;
    private int type;
    private int touid;
    PingjiaAdapter adapter;
    RatingBar ratingBar;
    TextView tv_star_num;
    /**
     * Page size sent with each request and folded into the signature; page starts at 1 and is the
     * only paging state.
     */
    int size = 20;
    int page = 1;

    @Override
    public void onClick(View v) {

    }

    /**
     * Backing list for PingjiaAdapter; page 1 responses replace its contents and later pages
     * append to it.
     */
    private List<Pingjia.PingjiaItem> pinglunList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pingjia_list);
        ButterKnife.bind(this);
        // Both default to 0 when the intent lacks the extra, and both are sent unchanged in every
        // request.
        touid = getIntent().getIntExtra("touid", 0);
        type = getIntent().getIntExtra("type", 0);
        setLeftBtn("");
        setCenter("大众点评");
        adapter = new PingjiaAdapter();
        View headView = View.inflate(this, R.layout.layout_pingjia_list_head, null);
        tv_star_num = (TextView) headView.findViewById(R.id.tv_pingjia_list_star_num);
        ratingBar = (RatingBar) headView.findViewById(R.id.star_pingjia_list);
        // The header is added before setAdapter, the order older ListView versions require for
        // header views to show.
        listview.getRefreshableView().addHeaderView(headView);
        listview.setAdapter(adapter);
        listview.getRefreshableView().setDividerHeight(0);
        listview.setPullToRefreshOverScrollEnabled(true);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to the first page makes the response handler clear the old rows
                // instead of appending.
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                getData();
            }
        });
        getData();

    }

    private void getData() {
        // Seconds since the epoch, computed once so the same value goes into both the signature
        // and the request.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // The digest input is the token, then type, touid, size, page and time as decimal text
        // with no separators, then a fixed key string. For example, type 1, touid 25, size 20 and
        // page 3 contribute "125203", so changing the order or any value changes the signature.
        String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken()
                + type + touid + size + page + time
                + "YOUR_SIGN_KEY");

        RetrofitManager.httpRequest(activity, RetrofitManager.getService()
                .EvaluationList(
                        UserInfoManager.getAccesstoken(), type, touid, time, size,
                        page, signiture), new TypeToken<Pingjia>() {
        }, new Subscriber<Pingjia>() {
            @Override
            public void onCompleted() {
                // Ends the pull animation on success; onError does the same itself, since
                // onCompleted is not delivered after an error.
                listview.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                listview.onRefreshComplete();
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), 0).show();
                // A failed first page closes the screen. A failed later page shows the toast and
                // steps page back, so the next pull-up requests the same page again.
                if (page == 1) {
                    PingjiaListActivity.this.finish();
                } else {
                    page--;
                }
            }

            @Override
            public void onNext(Pingjia pingjia) {
                List<Pingjia.PingjiaItem> tempList = pingjia.getList();
                // An empty or missing first page shows the no-data view; a null list on a later
                // page leaves the current rows untouched.
                if (page == 1 && (tempList == null || tempList.size() == 0)) {
                    nodata();
                }
                // An empty but non-null list on page 1 still passes this check, so the old rows
                // are cleared.
                if (tempList != null) {
                    if (page == 1) {
                        pinglunList.clear();
                    }
                    pinglunList.addAll(tempList);
                    adapter.notifyDataSetChanged();
                    // The header rating is refreshed from every response's summary, including
                    // responses for later pages.
                    ratingBar.setRating(pingjia.getAssData().getAss_star());
                    tv_star_num.setText(pingjia.getAssData().getAss_star() + "");
                }
            }
        });
    }

    @Override
    public void nodata() {
        super.nodata();
        // After the base call, looks up the no-data text inside layout_main and sets this screen's
        // own message.
        TextView tv_nodata = (TextView) layout_main.findViewById(R.id.tv_nodata);
        tv_nodata.setText("还没有人评价哦！");
    }

    /**
     * Row adapter that reads pinglunList directly, so whoever changes the list must call
     * notifyDataSetChanged afterwards.
     */
    class PingjiaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pinglunList.size();
        }

        @Override
        public Object getItem(int position) {
            return pinglunList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag instead of binding its views
            // again.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.pingjia_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Pingjia.PingjiaItem lastAssEntity = pinglunList.get(position);
            GlideManager.glideIntoImageView(activity,lastAssEntity.getAvatar(), holder.ivPeiliaoDetailCommentImg);
            // Only non-anonymous entries open the author's detail. The else branch clears the
            // listener so that a recycled row does not keep the previous entry's click.
            if (lastAssEntity.getAnonymous() == 0) {
                holder.ivPeiliaoDetailCommentImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserDetailChoose.choose(activity, lastAssEntity.getUid());
                    }
                });
            } else {
                holder.ivPeiliaoDetailCommentImg.setOnClickListener(null);
            }
            holder.tvPeiliaoDetailCommentName.setText(lastAssEntity.getUsername());
            holder.tvPeiliaoDetailCommentMsg.setText(lastAssEntity.getRemark());
            holder.tvPeiliaoDetailCommentTime.setText(DateFomatUtil.riFormat
                    (Long.valueOf(lastAssEntity.getCreate_time())));
            holder.talkStarComment.setRating(lastAssEntity.getStar());
            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.iv_peiliao_detail_comment_img)
            RoundedImageView ivPeiliaoDetailCommentImg;
            @Bind(R.id.tv_peiliao_detail_comment_name)
            TextView tvPeiliaoDetailCommentName;
            @Bind(R.id.tv_peiliao_detail_comment_time)
            TextView tvPeiliaoDetailCommentTime;
            @Bind(R.id.layout_peiliao_detail_comment_name)
            LinearLayout layoutPeiliaoDetailCommentName;
            @Bind(R.id.talk_star_comment)
            RatingBar talkStarComment;
            @Bind(R.id.tv_peiliao_detail_comment_msg)
            TextView tvPeiliaoDetailCommentMsg;

            /**
             * Binds the holder's fields from the row view through the generated holder binder.
             */
            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

}
