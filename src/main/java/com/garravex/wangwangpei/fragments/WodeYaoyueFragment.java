/*
 * Shows a paged list of Yaoyue entries for one user in a pull-to-refresh list, loaded 30 at a time
 * from one of three service calls. onCreate fixes uid and type from the arguments, and
 * onCreateView binds the list and wires its click and refresh listeners. onResume and each pull
 * call getData, whose callbacks rewrite mList (cleared first when page is 1) and notify the
 * adapter. ThisAdapter picks a row layout from each entry's tid, with tid 0 drawing an empty-state
 * row. Clicking a real row opens a detail screen for result, so onActivityResult can drop the
 * returned tid from mList.
 */
package com.garravex.wangwangpei.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.ResponseBody;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.activities.WodeYaoyueFemaleActivity;
import com.garravex.wangwangpei.activities.YuerenKanDianyingActivity;
import com.garravex.wangwangpei.activities.YuerenKanDianyingMeActivity;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.Yaoyue;
import com.garravex.wangwangpei.domain.YaoyueBitchList;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class WodeYaoyueFragment extends BaseFragment {

    /**
     * Set by ButterKnife.bind in onCreateView; the inner ListView it wraps is kept in listView.
     */
    @Bind(R.id.listview)
    PullToRefreshListView pListview;
    ListView listView;
    BaseAdapter adapter;
    /**
     * Read from the arguments; it selects the list asked of getMeGirlEnroll, the badge updated on
     * load and the empty-row text, and only 0, 2 and 4 are given their own handling.
     */
    int type;
    /**
     * Request code for the detail screens opened on item click; onActivityResult acts only on
     * results carrying it.
     */
    final int REQUEST_ME = 12;
    /**
     * One-based page index: reset to 1 on pull-down and on resume, incremented on pull-up; a
     * page-1 response replaces mList instead of appending to it.
     */
    int page = 1;
    /**
     * User whose entries are listed; comparing it with the logged-in uid decides between the
     * user's own list and another user's list.
     */
    int uid;
    Paint mTextPaint;
    /**
     * Pixel width that getShortenText trims text to, computed once in onCreateView.
     */
    int extraWith;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null; getInt yields 0 for a missing key, so an absent "uid"
        // lists user 0 rather than the current user.
        uid = getArguments().getInt("uid");
        type = getArguments().getInt("type");
        // A negative uid argument means the logged-in user.
        uid = (uid < 0) ? UserInfoManager.getUserInfo(activity).getUid() : uid;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        isNeedTitle = false;
        addTitle(R.layout.activity_wode_yaoyue);
        // Binding has to follow addTitle, which supplies the root view, and precede the use of
        // pListview just below.
        ButterKnife.bind(this, title);
        setLeftBtn("");
        // Screen width minus 10dp on each side; for example 1080px at density 3 gives 1080 - 30 *
        // 2 = 1020px.
        extraWith = (int) (activity.getResources().getDisplayMetrics().widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics()) * 2);
        listView = pListview.getRefreshableView();
        listView.setDivider(new ColorDrawable(Color.parseColor("#eeeeee")));
        listView.setDividerHeight(1);
        adapter = new ThisAdapter(activity, mList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views, so the offset is removed before indexing
                // mList.
                position -= listView.getHeaderViewsCount();
                // The row's view type is its tid, so only entries with a positive tid open a
                // screen; the tid 0 placeholder row ignores clicks.
                if (adapter.getItemViewType(position) > 0) {
                    // The logged-in user's gender picks which detail screen opens; both receive
                    // the entry's tid and return under REQUEST_ME.
                    if (UserInfoManager.getUserInfo(activity).getGender() == 1) {
                        startActivityForResult(new Intent(activity, YuerenKanDianyingActivity.class).putExtra("tid", mList.get(position).getTid()), REQUEST_ME);
                    } else {
                        startActivityForResult(new Intent(activity, YuerenKanDianyingMeActivity.class).putExtra("tid", mList.get(position).getTid()), REQUEST_ME);
                    }
                }

            }
        });
        pListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1, so the response replaces the list.
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page, which is appended to mList.
                page++;
                getData();
            }
        });
        return title;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1, replacing whatever mList held.
        page = 1;
        getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the detail screens are handled; the "tid" extra names the
        // entry to remove.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ME) {


            for (Yaoyue yueHui : mList) {
                if (yueHui.getTid() == data.getIntExtra("tid", 0)) {
                    // The break stops iteration at once, since continuing the for-each loop after
                    // remove would throw ConcurrentModificationException; only the first matching
                    // tid is removed.
                    mList.remove(yueHui);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }

    }

    @Override
    public void onClick(View v) {

    }

    void getDataBitch() {
        // Used for the logged-in user's own list when gender is 1; type filters the list, and 30
        // entries are fetched per page.
        Observable<ResponseBody> observable = RetrofitManager.getService().getMeGirlEnroll(UserInfoManager.getAccesstoken(), type, page, 30);
        RetrofitManager.httpRequest(fragment, observable, new TypeToken<YaoyueBitchList>() {
                }, new Subscriber<YaoyueBitchList>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The refresh indicator is stopped on both failure and success so a pull
                        // never stays spinning.
                        pListview.onRefreshComplete();
                        netError();
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(YaoyueBitchList s) {

                        pListview.onRefreshComplete();
                        // The server total drives a count badge on the host activity, e.g. total 3
                        // shows "3" and total 0 hides it; the cast requires the host to be
                        // WodeYaoyueFemaleActivity.
                        int total = s.getTotal();
                        if (type == 0) {//待同意
                            if (total > 0) {
                                ((WodeYaoyueFemaleActivity) activity).ivDotDaitongyi.setText("" + total);
                                ((WodeYaoyueFemaleActivity) activity).ivDotDaitongyi.setVisibility(View.VISIBLE);
                            } else {
                                ((WodeYaoyueFemaleActivity) activity).ivDotDaitongyi.setVisibility(View.GONE);
                            }

                        } else if (type == 2) {//待完成
                            // Type 2 updates the second badge in the same way; type 4 changes no
                            // badge.
                            if (total > 0) {
                                ((WodeYaoyueFemaleActivity) activity).ivDotDaiwancheng.setText("" + total);
                                ((WodeYaoyueFemaleActivity) activity).ivDotDaiwancheng.setVisibility(View.VISIBLE);
                            } else {
                                ((WodeYaoyueFemaleActivity) activity).ivDotDaiwancheng.setVisibility(View.GONE);
                            }
                        } else if (type == 4) {//已完成

                        }
                        // Page 1 replaces the list; any later page appends to it.
                        if (page == 1) {
                            mList.clear();
                        }
                        if (s.getList() != null && s.getList().size() > 0) {
                            mList.addAll(s.getList());
                        } else if (mList.isEmpty()) {
                            // An empty page on an empty list adds one blank Yaoyue so a row is
                            // shown. getView draws the empty-state layout for an entry whose tid is 0.
                            mList.add(new Yaoyue());
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
        );
    }

    void getData() {
        // Picks the source: the logged-in user viewing their own list with gender 1 goes through
        // getDataBitch, other own-list views use getMeEnroll, and any other uid uses getTAEnroll
        // with that uid.
        if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == uid && UserInfoManager.getGender() == 1) {
            getDataBitch();
        } else {
            Observable<ResponseBody> observable = null;
            if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == uid) {
                observable = RetrofitManager.getService().getMeEnroll(UserInfoManager.getAccesstoken(), page, 30);
            } else {
                observable = RetrofitManager.getService().getTAEnroll(UserInfoManager.getAccesstoken(), uid, page, 30);
            }
            RetrofitManager.httpRequest(fragment, observable, new TypeToken<List<Yaoyue>>() {
                    }, new Subscriber<List<Yaoyue>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            pListview.onRefreshComplete();
                            netError();
                            MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(List<Yaoyue> s) {

                            pListview.onRefreshComplete();
                            // Unlike getDataBitch, an empty first page here leaves mList empty,
                            // with no placeholder row added.
                            if (page == 1) {
                                mList.clear();
                            }
                            if (s != null && s.size() > 0) {
                                mList.addAll(s);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }, true, page
            );
        }
    }

    @Override
    public void nodata() {
        // The text depends on two things: whether the list is the logged-in user's own, and the
        // logged-in user's gender, even when another user's list is shown.
        super.nodata();
        TextView textView = (TextView) vNodata.findViewById(R.id.tv_nodata);
        textView.setVisibility(View.VISIBLE);
        if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == uid) {
            if (UserInfoManager.getUserInfo(activity).getGender() == 1) {
                textView.setText("您还没参加过邀约~");
            } else {
                textView.setText("你还没发布过邀约~");
            }
        } else {
            if (UserInfoManager.getUserInfo(activity).getGender() == 1) {
                textView.setText("他还没发布过邀约~");
            } else {
                textView.setText("她还没参加过邀约~");
            }

        }
        Button btn = (Button) vNodata.findViewById(R.id.btn_nodata);
        // The button is shown only on the user's own list; both genders get the same action under
        // different labels.
        if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == uid) {
            if (UserInfoManager.getUserInfo(activity).getGender() == 1) {
                btn.setVisibility(View.VISIBLE);
                btn.setText("去参加");
            } else {
                btn.setVisibility(View.VISIBLE);
                btn.setText("去发布");
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restarts MainActivity with "page" set to 3 and finishes the hosting
                    // activity, so back does not return here.
                    startActivity(new Intent(activity, MainActivity.class).putExtra("page", 3));
                    getActivity().finish();
                }
            });
        }

    }

    /**
     * Holds the views of one row; which constructor is used depends on whether the row is a real
     * entry or the empty-state row.
     */
    class ViewHolder {


        @Bind(R.id.iv_singlelist_photo)
        RoundedImageView ivSinglelistPhoto;
        @Bind(R.id.iv_singlelist_vip)
        ImageView ivSinglelistVip;
        @Bind(R.id.iv_singlelist_dot)
        ImageView ivSinglelistDot;
        @Bind(R.id.tv_singlelist_dot)
        TextView tvSinglelistDot;
        @Bind(R.id.fl_singlelist_photo)
        FrameLayout flSinglelistPhoto;
        @Bind(R.id.tv_single_name)
        TextView tvSingleName;
        @Bind(R.id.tv_single_age)
        TextView tvSingleAge;
        @Bind(R.id.tv_single_detail)
        TextView tvSingleDetail;
        @Bind(R.id.fl_singlelist_content)
        LinearLayout flSinglelistContent;
        @Bind(R.id.tv_single_yue)
        TextView tvSingleYue;
        @Bind(R.id.tv_single_extra)
        TextView tvSingleExtra;
        @Bind(R.id.tv_single_xiangshuo)
        TextView tvSingleXiangshuo;
        @Bind(R.id.tv_single_location)
        TextView tvSingleLocation;
        @Bind(R.id.tv_single_money)
        TextView tvSingleMoney;
        @Bind(R.id.tv_wait_tongyi)
        TextView tvWaitTongyi;
        @Bind(R.id.tv_wait_pingjia)
        TextView tvWaitPingjia;
        @Bind(R.id.tv_wait_wancheng)
        TextView tvWaitWancheng;
        @Bind(R.id.tv_pingjiaed)
        TextView tvPingjiaed;
        @Bind(R.id.tv_jujueed)
        TextView tvJujueed;
        @Bind(R.id.tv_canceled)
        TextView tvCanceled;
        @Bind(R.id.tv_deleted)
        TextView tvDeleted;

        TextView[] tvControls;
        TextView tvNodata;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // Collects the seven status labels so getView can hide them all before showing the one
            // that matches the entry's status.
            tvControls = new TextView[7];
            tvControls[0] = tvWaitTongyi;
            tvControls[1] = tvWaitPingjia;
            tvControls[2] = tvWaitWancheng;
            tvControls[3] = tvPingjiaed;
            tvControls[4] = tvJujueed;
            tvControls[5] = tvCanceled;
            tvControls[6] = tvDeleted;
        }

        /**
         * The int parameter is not read; only tvNodata is set and every bound field stays null, so
         * this holder suits only tid 0 rows.
         */
        public ViewHolder(View view, int type) {//nodata
            tvNodata = (TextView) view.findViewById(R.id.tv_yuren_me_nodata);
        }
    }

    class ThisAdapter extends BaseGenericAdapter<Yaoyue> {

        public ThisAdapter(Context context, List<Yaoyue> mList) {
            super(context, mList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A tid 0 row uses the empty-state layout; any other tid uses the entry layout.
            if (getItemViewType(position) == 0) {
                convertView = View.inflate(WodeYaoyueFragment.this.getContext(), R.layout.items_yueren_me_nodata, null);
                holder = new ViewHolder(convertView, 0);
                convertView.setTag(holder);
            } else {
                // item views are always inflated anew, never recycled
                convertView = View.inflate(context, R.layout.item_wode_yaoqing, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            if (getItemViewType(position) == 0) {
                // The empty-row text follows type; a type other than 0, 2 or 4 keeps the layout's
                // own text.
                if (type == 0) {
                    holder.tvNodata.setText("暂无待同意");
                } else if (type == 2) {
                    holder.tvNodata.setText("暂无待应约");
                } else if (type == 4) {
                    holder.tvNodata.setText("暂无已完成");
                }
                return convertView;
            }

            // The location line is hidden on every entry row.
            holder.tvSingleLocation.setVisibility(View.GONE);
            Yaoyue yaoyue = list.get(position);

            // All labels start hidden so that at most one shows after the status switch below.
            for (TextView textView : holder.tvControls
                    ) {
                textView.setVisibility(View.GONE);
            }
            GlideManager.glideIntoImageView(activity, yaoyue.getAvatar(), holder.ivSinglelistPhoto);
            holder.tvSingleName.setText(yaoyue.getUsername());
            holder.tvSingleAge.setText(yaoyue.getAge() + "");
            if (yaoyue.getGender() == 0) {
                holder.tvSingleAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_single_boy, 0, 0, 0);
            } else {
                holder.tvSingleAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_single_girl, 0, 0, 0);
            }
            // Income and car text share one view on two lines.
            holder.tvSingleDetail.setText("收入:  " + yaoyue.getH_monthly_income_text() + "\n车辆:  " + yaoyue.getH_cart_text());
            holder.tvSingleYue.setText("约人:  " + yaoyue.getName());
            // An action_time of "0" is shown as fixed text instead of the raw value, and the place
            // line is trimmed by getShortenText to fit extraWith.
            holder.tvSingleExtra.setText("时间:  " + (yaoyue.getAction_time().equals("0") ? "不限时间" : yaoyue.getAction_time()) + "\n" + getShortenText("地点:  " + yaoyue.getProvince_text() + yaoyue.getCity_text() + "  " + yaoyue.getPlace(), holder.tvSingleExtra.getTextSize()));
            holder.tvSingleXiangshuo.setText(yaoyue.getHope());
            holder.tvSingleXiangshuo.setSingleLine();
            // The VIP icon appears only for a level above 0.
            if (yaoyue.getH_vip_level() > 0) {
                holder.ivSinglelistVip.setVisibility(View.VISIBLE);
            } else {
                holder.ivSinglelistVip.setVisibility(View.GONE);
            }
            // A red_num above 0 shows its count; 0 or less hides the dot.
            if (yaoyue.getRed_num() > 0) {
                holder.tvSinglelistDot.setVisibility(View.VISIBLE);
                holder.tvSinglelistDot.setText(yaoyue.getRed_num() + "");
            } else {
                holder.tvSinglelistDot.setVisibility(View.GONE);
            }
            // Status labels appear only when the logged-in user, with gender 1, views their own
            // list; all other views show no label.
            if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == uid && UserInfoManager.getUserInfo(activity).getGender() == 1) {
                // Codes 6 and 8 share the pending-review label and 7 and 9 the reviewed label;
                // codes not listed, such as 4, leave every label hidden.
                switch (yaoyue.getVirtual_status()) {

                    case 0://等待同意
                        holder.tvWaitTongyi.setVisibility(View.VISIBLE);
                        break;
                    case 6://等待评价（完成还未评价）
                        holder.tvWaitPingjia.setVisibility(View.VISIBLE);
                        break;
                    case 7://已评价
                        holder.tvPingjiaed.setVisibility(View.VISIBLE);
                        break;
                    case 1://已拒绝
                        holder.tvJujueed.setVisibility(View.VISIBLE);
                        break;
                    case 8://等待评价（完成还未评价）
                        holder.tvWaitPingjia.setVisibility(View.VISIBLE);
                        break;
                    case 9://已评价
                        holder.tvPingjiaed.setVisibility(View.VISIBLE);
                        break;
                    case 2://等待完成
                        holder.tvWaitWancheng.setVisibility(View.VISIBLE);
                        break;
                    case 3://已取消
                        holder.tvCanceled.setVisibility(View.VISIBLE);
                        break;
                    case 5://已删除
                        holder.tvDeleted.setVisibility(View.VISIBLE);
                        break;
                }
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // The tid doubles as the view type, so 0 marks the placeholder row and every other tid
            // a real entry.
            return list.get(position).getTid();
        }
    }

    /**
     * The entry list handed to the adapter at creation; getData, getDataBitch and onActivityResult
     * change it and then call notifyDataSetChanged.
     */
    List<Yaoyue> mList = new ArrayList<>();

    /**
     * Returns text unchanged when it fits within extraWith, or returns it shortened with a
     * trailing "..."; null comes back as null.
     */
    String getShortenText(String text, float textsize) {

        if (text != null) {
            float tWidth = getTextPaint(textsize).measureText(text);
            while (tWidth > extraWith) {
                // Each pass removes four characters and adds three dots, a net loss of one, so
                // "abcdefgh" becomes "abcd..." and then "abc..." until the measured width fits.
                text = text.substring(0, text.length() - 4) + "...";
                tWidth = getTextPaint(textsize).measureText(text);
            }
        }
        return text;
    }

    /**
     * The paint is created on the first call and reused; its text size stays at the size passed
     * first, and later textsize arguments are ignored.
     */
    public Paint getTextPaint(float textsize) {
        if (mTextPaint == null) {
            mTextPaint = new Paint();
            mTextPaint.setARGB(0xE1, 0x4B, 0x4B, 0x4B);
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTextSize(textsize);
        }
        return mTextPaint;
    }
}
