/*
 * Shows a paged list of users, as a grid or as a list depending on the stored gender, fetched from
 * the server near the device's location. onCreate makes the location manager, and onCreateView
 * builds both views and starts location. The first location fix or location error triggers
 * getData5 for page 1. Pull-down resets page to 1 and pull-up advances it, but only for logged-in
 * VIP users; everyone else gets a VIP or login prompt. getData5 replaces or appends the results
 * depending on page and rolls page back when a later page fails. The page counter, the coordinates
 * and the current VIP dialog are shared by all of these callbacks.
 */
package com.garravex.wangwangpei.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.ResponseBody;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.LoginActivity;
import com.garravex.wangwangpei.activities.UserDetail5Activity;
import com.garravex.wangwangpei.activities.VipActivity;
import com.garravex.wangwangpei.adapter.SingleListAdapter;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.User;
import com.garravex.wangwangpei.manager.BaiduLocationManager;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.LocationFormat;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 单身列表
 */
public class SingleListFragment extends BaseFragment {
    public static final String FILTER_RECEIVER = "FILTER_RECEIVER";
    PullToRefreshListView pullToRefreshListView;
    /**
     * Holds the users shown on screen. Both adapters are constructed over this same instance, and
     * item clicks index into it by position.
     */
    private List<User> mList;
    private SingleListAdapter adapter;
    private BaiduLocationManager manager;
    /**
     * One-based page number sent by getData5. It is reset to 1 on pull-down, retry and refresh,
     * incremented on a VIP pull-up, and decremented again when that later page fails.
     */
    private int page = 1;
    /**
     * Longitude and latitude sent with every request. They stay 0.0 until the first location fix,
     * which is what is sent if location fails first.
     */
    double lng;
    double lat;
    PullToRefreshGridView pullToRefreshGridView;
    private GridView gridView;
    private SingleGridAdapter adapterGrid;
    private ListView listView;
    RelativeLayout fragmentContent;
    View nodata_view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedTitle = false;
        // Created in onCreate and stopped in onDestroy, so location updates outlive onDestroyView.
        manager = new BaiduLocationManager(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_singlelist, container, false);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.gridview_singlelist);
        pullToRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.grid_singlelist);
        fragmentContent = (RelativeLayout) view.findViewById(R.id.layout_content);
        isNeedTitle = false;
        addTitle(view);
        // Shows the loading state until the first response arrives, or until nodata or netError
        // replaces it.
        loading();
        // Gender 0 gets the grid and every other value gets the list. getData5, refresh and
        // showContent route by the same test, so change all four together.
        if (UserInfoManager.getGender() == 0) {
            //女性显示gridView
            pullToRefreshGridView.setVisibility(View.VISIBLE);
            pullToRefreshListView.setVisibility(View.GONE);

        } else {
            //男士显示listView
            pullToRefreshGridView.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.VISIBLE);
        }

        mList = new ArrayList<>();
        adapter = new SingleListAdapter(getActivity(), mList);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int padding=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,15,metrics);
        // Uses the shorter screen side so the grid cell size comes out the same in portrait and
        // landscape.
        int width = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
        // Two columns share the width left after 15dp of padding. For example, a 1080px side at
        // density 3 gives padding 45 and itemwith (1080 - 45) / 2 = 517.
        itemwith=(width-padding)/2;
        adapterGrid = new SingleGridAdapter(getActivity(), mList);
        listView = pullToRefreshListView.getRefreshableView();
        gridView = pullToRefreshGridView.getRefreshableView();
        listView.setDivider(new ColorDrawable(Color.parseColor("#eeeeee")));
        listView.setDividerHeight(1);
        gridView.setHorizontalSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,getResources().getDisplayMetrics()));
        gridView.setVerticalSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        listView.setAdapter(adapter);
        gridView.setAdapter(adapterGrid);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onAdapterViewItemClick(position);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onAdapterViewItemClick(position);
            }
        });

        //列表模式: 下拉刷新 上拉加载
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts from page 1, and onNext clears the adapter before
                // adding that page.
                page = 1;
                getData5();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only a logged-in user with h_vip_level above 0 can load further pages.
                if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getH_vip_level() > 0) {
                    page += 1;
                    getData5();
                } else {
                    // Stops the refresh spinner before showing the prompt, because no request is
                    // made on this path and nothing else would end it.
                    pullToRefreshListView.onRefreshComplete();
                    if (UserInfoManager.getGender() == 1) {
                        createGirlDialog();
                    } else {
                        createMenDialog();
                    }
                    dialogVip.show();

                }
            }
        });

        //上拉下拉grid
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                page = 1;
                getData5();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getH_vip_level() > 0) {
                    page += 1;
                    getData5();
                } else {
                    pullToRefreshGridView.onRefreshComplete();
                    if (UserInfoManager.getGender() == 1) {
                        createGirlDialog();
                    } else {
                        createMenDialog();
                    }
                    dialogVip.show();

                }

            }
        });

        //开启定位
        manager.setOnLocationChangeListener(new BaiduLocationManager.OnLocationChangeListener() {
            @Override
            public void OnLocationChange(BDLocation location) {
                // Each location callback stores the coordinates and then requests the current
                // page.
                lng = location.getLongitude();
                lat = location.getLatitude();
                getData5();
            }

            @Override
            public void OnError() {
                // Loads data even without a fix, using whatever coordinates are already stored.
                getData5();
            }
        });
        // The first data request comes from these callbacks, not directly from onCreateView.
        manager.startLocation();
        return title;
    }

    /**
     * VIP users open the detail screen for the clicked user. A non-VIP with gender 1 gets the VIP
     * dialog, whether or not they are logged in. Any other logged-in non-VIP also opens the detail
     * screen, and anyone else is sent to login.
     */
    void onAdapterViewItemClick(int position) {
        if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getH_vip_level() > 0) {
            Intent it = new Intent(activity, UserDetail5Activity.class);
            it.putExtra("uid", mList.get(position).getUid());
            activity.startActivity(it);
        } else {
            if (UserInfoManager.getGender() == 1) {
                createGirlDialog();
                dialogVip.show();
            } else if(UserInfoManager.isLogin()){
                Intent it = new Intent(activity, UserDetail5Activity.class);
                it.putExtra("uid", mList.get(position).getUid());
                activity.startActivity(it);
            }else {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }


        }
    }

    /**
     * Reassigned by each create*Dialog call. Callers must create a dialog before calling show, and
     * the buttons act on the most recently created one.
     */
    Dialog dialogVip;

    void createGirlDialog() {
        dialogVip = DialogManager.createChoicesDialog(activity, null, "成为VIP可以查看更多内容，还可解锁神秘土豪", "取消", "成为VIP", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then opens the VIP screen for a logged-in user or the login
                // screen otherwise.
                dialogVip.dismiss();
                if (UserInfoManager.isLogin()) {
                    startActivity(new Intent(activity, VipActivity.class));
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
            }
        });

    }

    void createMenDialog() {
        dialogVip = DialogManager.createChoicesDialog(activity, null, "成为VIP可以查看更多内容", "取消", "成为VIP", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogVip.dismiss();
                if (UserInfoManager.isLogin()) {
                    startActivity(new Intent(activity, VipActivity.class));
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
            }
        });

    }

    Dialog dialongRezheng;

    @Override
    public void refresh() {
        super.refresh();
        if (UserInfoManager.getGender() == 0) {
            //女性显示gridView
            pullToRefreshGridView.setVisibility(View.VISIBLE);
            pullToRefreshListView.setVisibility(View.GONE);

        } else {
            //男士显示listView
            pullToRefreshGridView.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.VISIBLE);
        }
        // Clears the list adapter and restarts from page 1, re-picking the visible view in case
        // the gender has changed.
        adapter.clearList();
        page=1;
        getData5();
    }

    Dialog dialongRunout;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates so the listener no longer calls getData5 after the fragment is
        // destroyed.
        manager.stopLocation();
        ButterKnife.unbind(this);

    }

    /**
     * Grid cell adapter for the shared user list. Each cell shows a square photo, an avatar, the
     * distance, the last-active time and a play marker.
     */
    class SingleGridAdapter extends BaseGenericAdapter<User> {
        public SingleGridAdapter(Context context, List<User> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            Holder holder;
            if (view == null) {
                // Inflates a cell only when there is no recycled view; a recycled view reuses the
                // Holder stored in its tag.
                view = View.inflate(activity, R.layout.items_singlegrid, null);
                holder = new Holder(view);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            User user=list.get(position);
            // The photo's layout params must be RelativeLayout.LayoutParams or this cast throws.
            // Setting width and height to itemwith makes each photo square at half the usable
            // width.
            RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) holder.ivSinglelistPhoto.getLayoutParams();
            lp.width=itemwith;
            lp.height=itemwith;
            holder.ivSinglelistPhoto.setLayoutParams(lp);
            // Loads the same avatar URL into both the small avatar and the large photo.
            GlideManager.glideIntoImageView(activity, user.getAvatar(), holder.ivSinglelistAvatar);
            GlideManager.glideIntoImageView(activity, user.getAvatar(), holder.ivSinglelistPhoto);
            // The distance must be a numeric string and the actionline a long; otherwise parsing
            // throws and the cell is not drawn.
            holder.tvSingleLocation.setText(LocationFormat.getDistance(Double.parseDouble(user.getDistance())));
            holder.tvSingleTime.setText(DateFomatUtil.timeToText(Long.valueOf(user.getActionline())));
            // The play marker appears only when the user has a non-empty video auth value.
            if (!TextUtils.isEmpty(user.getH_video_auth())) {
                holder.ivSinglelistPlay.setVisibility(View.VISIBLE);
            } else {
                holder.ivSinglelistPlay.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Square edge in pixels for grid photos, computed in onCreateView before the grid adapter
     * draws any cell.
     */
    int itemwith;

    /**
     * Its fields are filled by ButterKnife through SingleListFragment$Holder$$ViewBinder when a
     * grid cell is inflated.
     */
    class Holder {
        @Bind(R.id.tv_single_location)
        TextView tvSingleLocation;
        @Bind(R.id.tv_single_time)
        TextView tvSingleTime;
        @Bind(R.id.iv_singlelist_photo)
        RoundedImageView ivSinglelistPhoto;
        @Bind(R.id.iv_singlelist_avatar)
        RoundedImageView ivSinglelistAvatar;
        @Bind(R.id.iv_singlelist_play)
        ImageView ivSinglelistPlay;
        @Bind(R.id.lay_single_avatar)
        FrameLayout laySingleAvatar;

        public Holder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void netError() {
        super.netError();
        // After the base error view is shown, this reveals its button and makes it reload page 1
        // with the loading state.
        TextView tv_btn = (TextView) vNetworkError.findViewById(R.id.tv_neterror_button);
        tv_btn.setVisibility(View.VISIBLE);
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading();
                page = 1;
                getData5();
            }
        });
    }

    @Override
    public void nodata() {
        if (vContent != null) {
            vContent.setVisibility(View.VISIBLE);
            vContent.bringToFront();
        }
        if (vNetworkError != null) {
            vNetworkError.setVisibility(View.GONE);
        }
        if (vLoading != null) {
            vLoading.setVisibility(View.GONE);
        }
        // Hides both data views so only the empty view remains visible.
        pullToRefreshListView.setVisibility(View.GONE);
        pullToRefreshGridView.setVisibility(View.GONE);
        // The empty view is inflated once, kept in nodata_view and reused on later calls.
        if (nodata_view != null) {
            nodata_view.setVisibility(View.VISIBLE);
        } else {
            nodata_view = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            nodata_view.setLayoutParams(layoutParams);
            // Index 0 puts the empty view first among fragmentContent's children, so it is drawn
            // beneath the other children.
            fragmentContent.addView(nodata_view, 0);
        }

        Button button = (Button) nodata_view.findViewById(R.id.btn_nodata);
        button.setVisibility(View.VISIBLE);
        button.setText("点击刷新");
        // Replaces the listener on each call. A click restarts from page 1 with the loading state.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading();
                page = 1;
                getData5();
            }
        });
    }


    @Override
    public void showContent() {
        if (vContent != null) {
            vContent.setVisibility(View.VISIBLE);
            vContent.bringToFront();
        }
        if (vNetworkError != null) {
            vNetworkError.setVisibility(View.GONE);
        }
        if (vLoading != null) {
            vLoading.setVisibility(View.GONE);
        }
        (UserInfoManager.getGender() == 0 ? pullToRefreshGridView : pullToRefreshListView).setVisibility(View.VISIBLE);
        if (nodata_view != null) {
            nodata_view.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);

    }

    public void getData5() {
        // Sends the token, gender, coordinates, the constant 5 and the current page. The result is
        // decoded as a List of User and delivered to the subscriber below.
        Observable<ResponseBody> observable = RetrofitManager.getService().getUserList(UserInfoManager.getAccesstoken(), UserInfoManager.getGender(),
                lng, lat, 5, page);
        RetrofitManager.httpRequest(this, observable, new TypeToken<List<User>>() {

        }, new Subscriber<List<User>>() {
            @Override
            public void onCompleted() {
                // Ends the spinner on whichever view the gender selects, the same one that started
                // the refresh.
                if (UserInfoManager.getGender() == 0) {
                    pullToRefreshGridView.onRefreshComplete();
                } else {
                    pullToRefreshListView.onRefreshComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (UserInfoManager.getGender() == 0) {
                    pullToRefreshGridView.onRefreshComplete();
                } else {
                    pullToRefreshListView.onRefreshComplete();
                }
                // A failed first page shows the network error view. A failed later page rolls page
                // back, so the next pull-up asks for the same page again; for example, a failure
                // on page 3 leaves page at 2 and the next pull-up retries 3.
                if (page == 1) {
                    netError();
                } else {
                    page -= 1;
                }
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(List<User> users) {
                if (UserInfoManager.getGender() == 0) {
                    // Page 1 replaces the current content and any later page appends to it. An
                    // empty page 1 therefore leaves the view empty.
                    if (page == 1) {
                        adapterGrid.clearList();
                    }
                    adapterGrid.addList(users);
                } else {
                    if (page == 1) {
                        adapter.clearList();
                    }
                    adapter.addList(users);
                }

            }
        }, true, page);

    }


}
