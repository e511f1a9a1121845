/*
 * Shows a pull-to-refresh list of matched pairs, fetched 20 per page from the match-list service
 * and grouped by local calendar day. Pulling down resets page to 1 and pulling up advances it.
 * initData sends the request, and its subscriber merges each response into list, inserting a
 * header entry whose match_id is -1 before each new day. MyAdapter renders headers and pair rows
 * from that same list as two view types. When the list is empty, the empty view's button, like the
 * filter entry, leads to LoginActivity, RankingActivity or WpMatchingActivity through onClick.
 */
package com.garravex.wangwangpei.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.LoginActivity;
import com.garravex.wangwangpei.activities.RankingActivity;
import com.garravex.wangwangpei.activities.WpMatchingActivity;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.PeiDomain;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Subscriber;

/**
 * 配对列表，按天分组显示
 */
public class GuangGuangFragment extends BaseFragment {
    private PullToRefreshListView listView;
    /**
     * Holds day headers (match_id -1, create_time in milliseconds at local midnight) and pair
     * entries (create_time in seconds) in display order. The adapter reads this list directly.
     */
    private List<PeiDomain> list;
    private MyAdapter mAdapter;
    private int matchCount = 0;
    /**
     * One-based page index sent to the service. A pull-up increments it before the request, and
     * onError decrements it again, so a failed page is asked for again rather than skipped.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isNeedTitle = false;
        View view = inflater.inflate(R.layout.fragment_wangwangpei, null);
        addTitle(view);
        initView(view);
        return title;
    }

    private void initView(View view) {
        list = new ArrayList<>();
        mAdapter = new MyAdapter();
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        listView.setAdapter(mAdapter);
        listView.setPullToRefreshOverScrollEnabled(true);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                initData();
            }
        });
        loading();
        initData();

        // A transparent selector removes the row press highlight.
        listView.getRefreshableView().setSelector(R.color.transparent);
    }

    @Override
    public void showContent() {
        super.showContent();
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void nodata() {
        super.nodata();
        // The button is wired to this fragment, so a tap goes through onClick's btn_nodata case.
        Button btn_nodata = (Button) vNodata.findViewById(R.id.btn_nodata);
        btn_nodata.setVisibility(View.VISIBLE);
        btn_nodata.setText("帮我配对");
        btn_nodata.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#50FFFFFF")));
        btn_nodata.setOnClickListener(this);
        TextView tv_nodata = (TextView) vNodata.findViewById(R.id.tv_nodata);
        tv_nodata.setText("赶紧抢个头彩");
        listView.setVisibility(View.GONE);
    }

    /**
     * On page 1 the list is cleared and the adapter notified here; onNext clears the list again.
     */
    private void initData() {
        if (page == 1) {
            list.clear();
            mAdapter.notifyDataSetChanged();
        }
        // Requests 20 pairs for the current page with the stored access token.
        RetrofitManager.httpRequest(this, RetrofitManager.getService().getMatchList(UserInfoManager.getAccesstoken(), 20, page), new TypeToken<List<PeiDomain>>() {
        }, new Subscriber<List<PeiDomain>>() {
            @Override
            public void onCompleted() {
                listView.onRefreshComplete();
                // The adapter count equals list.size(), so this picks the empty view only when
                // nothing at all is loaded.
                if (mAdapter.getCount() == 0)
                    nodata();
                else
                    showContent();

            }

            @Override
            public void onError(Throwable e) {
                listView.onRefreshComplete();
                // Undoes the increment from a pull-up so the next pull requests the same page
                // again. Page 1 is never decremented.
                if (page > 1)
                    page--;
                // The network error screen only replaces the list when nothing is loaded yet.
                // Otherwise the rows already loaded stay visible.
                if (mAdapter.getCount() == 0)
                    netError();
                else
                    showContent();
            }

            @Override
            public void onNext(List<PeiDomain> peiDomains) {
                Logger.e(listView.getState().name());
                if (peiDomains != null) {
                    if (page == 1)
                        list.clear();
                    // An empty response goes to nodata whatever the page number is.
                    if (peiDomains.size() == 0)
                        nodata();
                    else {
                        showContent();
                        // insert a date header item (match_id -1) before each new day
                        PeiDomain timePei = null;
                        // Scans backwards for the most recent header, so a page that continues the
                        // previous page's day adds its rows under the existing header. Example:
                        // page 1 ends with rows from day D and page 2 starts with day D rows. The
                        // header found already holds D's midnight, so no second D header is
                        // inserted.
                        for (int i = list.size() - 1; i >= 0 && timePei == null; i--)
                            if (list.get(i).getMatch_id() == -1)
                                timePei = list.get(i);
                        for (PeiDomain pei : peiDomains) {
                            // Both sides are milliseconds: the header stores midnight millis, and
                            // setTimeToMidnight(long) converts the item's seconds. A header is
                            // added whenever the day differs from the last header, so a day that
                            // reappears after another day gets another header.
                            if (timePei == null || timePei.getCreate_time() != setTimeToMidnight(pei.getCreate_time())) {
                                timePei = new PeiDomain(-1, setTimeToMidnight(pei.getCreate_time()));
                                list.add(timePei);
                            }
                            list.add(pei);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, true, page);
    }

    /**
     * Mutates and returns the same Calendar, truncated to 00:00:00.000 in that calendar's time
     * zone.
     */
    public static Calendar setTimeToMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Takes a timestamp in seconds and returns the start of that local day in milliseconds. For
     * example, an item at 14:30 and one at 09:05 on the same day both map to that day's 00:00
     * value.
     */
    public static long setTimeToMidnight(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);
        return setTimeToMidnight(calendar).getTimeInMillis();
    }

    /**
     * @param time 时间戳,毫秒
     */
    public String getEDate(long time) {
        // Output is an abbreviated English month and a two-digit day, whatever the device locale.
        // A new formatter is built on each call.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd", Locale.ENGLISH);
        Date date = new Date(time);
        return formatter.format(date);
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
            return position;
        }

        /**
         * Two view types let ListView recycle header rows and pair rows separately, so a
         * convertView passed to getView has the layout of the requested type.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Headers are type 0, and every other entry is type 1.
            return list.get(position).getMatch_id() == -1 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only the fields for the inflated type are set in the holder; the others stay null.
            if (convertView == null) {
                holder = new ViewHolder();
                if (getItemViewType(position) == 0) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_wangwangpei_time, parent, false);
                    holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                } else {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_wangwangpei, parent, false);
                    holder.tvLeft = (TextView) convertView.findViewById(R.id.tvLeft);
                    holder.tvRight = (TextView) convertView.findViewById(R.id.tvRight);
                    holder.ivLeft = (ImageView) convertView.findViewById(R.id.ivLeft);
                    holder.ivRight = (ImageView) convertView.findViewById(R.id.ivRight);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PeiDomain pei = list.get(position);
            if (getItemViewType(position) == 0) {
                // A header's create_time is already in milliseconds, as getEDate expects.
                holder.tvTime.setText(getEDate(pei.getCreate_time()));
            } else {
                holder.tvLeft.setText(pei.getF_username());
                holder.tvRight.setText(pei.getT_username());
                // Converts 67dp to pixels so the avatar URL asks for an image of the on-screen
                // size. For example, at density 3.0 this gives 201.
                int with = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 67, getResources().getDisplayMetrics());
                GlideManager.glideIntoCircleImageView(activity, ImageUtil.getCustomImageUrl(pei.getF_avatar(), with, with), holder.ivLeft,R.drawable.wangwangpai_default_user_img);
                GlideManager.glideIntoCircleImageView(activity, ImageUtil.getCustomImageUrl(pei.getT_avatar(), with, with), holder.ivRight,R.drawable.wangwangpai_default_user_img);
                // Listeners are replaced on every bind because recycled rows show different pairs.
                // Each listener captures this row's pei.
                holder.ivLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserDetailChoose.choose(activity, pei.getF_uid());
                    }
                });
                holder.ivRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserDetailChoose.choose(activity, pei.getT_uid());
                    }
                });
            }
            return convertView;
        }

        private class ViewHolder {
            //type 0 days
            TextView tvTime;

            //type 1
            TextView tvLeft;
            TextView tvRight;
            ImageView ivLeft;
            ImageView ivRight;
        }
    }

    /**
     * Created on first need and reused for later clicks.
     */
    private Dialog rankDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This case has no break, so after logging the analytics event it continues into the
            // btn_nodata handling.
            case R.id.llFilter:
                Map<String, String> map = new HashMap<>();
                map.put("target", "filter_pei");
                // Sends "0" as the uid when no user info is stored.
                map.put("uid",UserInfoManager.getUserInfo(activity) == null ? "0" : "" + UserInfoManager.getUserInfo(activity).getUid());
                MobclickAgent.onEventValue(activity, "2", map, 1);
            case R.id.btn_nodata:
                if (!UserInfoManager.isLogin()) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    // Users whose if_show is not 1 get the dialog pointing to RankingActivity
                    // instead of the matching screen.
                    if (UserInfoManager.getUserInfo(activity).getIf_show() != 1) {
                        //未通过颜值认证 去认证
                        if (rankDialog == null)
                            rankDialog = DialogManager.createCommonNoTitleDialog(activity, "未通过颜值不可求配对哦,请去颜值认证!", "去颜值认证", "继续单身", new DialogManager.CommonDialogClickListener() {
                                @Override
                                public void sureClick() {
                                    startActivity(new Intent(activity, RankingActivity.class));
                                    rankDialog.dismiss();
                                }

                                @Override
                                public void cancelClick() {
                                    rankDialog.dismiss();
                                }
                            });
                        rankDialog.show();
                    } else
                        startActivity(new Intent(activity, WpMatchingActivity.class));

                }
                break;
        }
    }

}
