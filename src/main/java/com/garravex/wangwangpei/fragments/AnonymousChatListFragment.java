/*
 * Shows the signed-in user's anonymous chats in a pull-to-refresh list that loads 10 rows per
 * page. A pull-down resets to page 1 and gets a location fix before fetching. A pull-up bumps the
 * page and fetches at once. getData replaces the rows on page 1 or appends to them, and pushes the
 * VIP level and new-chat count to the adapter, the app config and the parent MessageFragment. A
 * receiver registered in onCreateView and removed in onDestroyView updates single rows by ac_id or
 * reloads page 1. The empty-state button signs and sends a request to join a random chat, and the
 * server's error code picks which dialog appears.
 */
package com.garravex.wangwangpei.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.AnonymousChatActivity;
import com.garravex.wangwangpei.activities.InterestActivity;
import com.garravex.wangwangpei.activities.LoginActivity;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.activities.RankingActivity;
import com.garravex.wangwangpei.activities.VipActivity;
import com.garravex.wangwangpei.adapter.AnonymousChatListAdapter;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.AnonymousChatList;
import com.garravex.wangwangpei.manager.BaiduLocationManager;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 匿名
 *
 */
public class AnonymousChatListFragment extends BaseFragment {

    @Bind(R.id.lv_anonyomous_chat_list)
    PullToRefreshListView listView;
    /**
     * Login prompt overlay, inflated on the first signed-out display and then reused; it stays
     * null until then, so callers check it before hiding it.
     */
    View noLogin;
    private AnonymousChatListAdapter mAdapter;
    private BaiduLocationManager locationManager;

    /**
     * This same list object goes to the adapter, and each change to it here is followed by
     * notifyDataSetChanged.
     */
    private List<AnonymousChatList.AnonymousChatListContent> datas = new ArrayList<>();

    /**
     * One-based page index; page 1 means replace the rows, and a higher page means append.
     */
    private int page = 1;
    private Dialog loadDialog;
    /**
     * Last location fix; it stays set between refreshes, so a later failed fix reuses the old
     * coordinates.
     */
    private BDLocation myLoc;
    /**
     * True once a signed-in load has run, so onResume fetches only once per login and not on every
     * return.
     */
    private boolean isRefresh;
    /**
     * Each dialog is built on first use and then cached, so its text and click target come from
     * that first build.
     */
    private Dialog dialongRezheng, dialongShouding, dialongRunout, dialongNor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isNeedTitle = false;
        View view = inflater.inflate(R.layout.fragment_anonymous_chat_list,container,false);
        addTitle(view);
        ButterKnife.bind(this, title);
        mAdapter = new AnonymousChatListAdapter(activity, datas);
        listView.setAdapter(mAdapter);
        // OnListener2 gives separate callbacks for pull-down and pull-up, which lets the two
        // directions treat page differently.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                refreshViews();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up skips the location step and sends the coordinates it already has with
                // the next page number.
                page++;
                getData();
            }
        });
        loadDialog = DialogManager.createLoadingDialog(activity, "请稍候. . . ");

        // The receiver lives from here until onDestroyView, so rows can be patched while the view
        // exists even when the fragment is not resumed.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BR_LOCK);
        intentFilter.addAction(BR_FRIEND);
        intentFilter.addAction(BR_PINGJIA);
        intentFilter.addAction(BR_DASHANG);
        intentFilter.addAction(BR_REFRESH);
        activity.registerReceiver(broadcastReceiver, intentFilter);
        return title;
    }

    /**
     * Builds a new location manager for each refresh; both callbacks stop locating and then fetch,
     * so each call makes exactly one request whether or not a fix arrives.
     */
    private void refreshViews() {

        locationManager = new BaiduLocationManager(activity);
        locationManager.setOnLocationChangeListener(new BaiduLocationManager.OnLocationChangeListener() {
            @Override
            public void OnLocationChange(BDLocation location) {
                myLoc = location;
                locationManager.stopLocation();
                getData();
            }

            @Override
            public void OnError() {
                locationManager.stopLocation();
                getData();
            }
        });
        locationManager.startLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A signed-out resume clears isRefresh, so the next resume after login loads page 1 again.
        if (!UserInfoManager.isLogin()) {
            noLogin();
            isRefresh = false;
        } else {
            if (!isRefresh) {
                page = 1;
                loading();
                refreshViews();
                isRefresh = true;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity.unregisterReceiver(broadcastReceiver);
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Without a fix the request sends longitude and latitude 0. The page size is fixed at "10",
     * and the page goes as a string, for example page 3 is sent as "3".
     */
    private void getData() {
        if (!UserInfoManager.isLogin()) {
            noLogin();
        } else {
            double longitude = 0, latitude = 0;
            if (myLoc != null) {
                longitude = myLoc.getLongitude();
                latitude = myLoc.getLatitude();
            }
            RetrofitManager.httpRequest(this,
                    RetrofitManager
                            .getService()
                            .getAcList(UserInfoManager.getAccesstoken(), longitude, latitude, "10", page+""),
                    new TypeToken<AnonymousChatList>() {
                    },
                    new Subscriber<AnonymousChatList>() {
                        @Override
                        public void onCompleted() {
                            listView.onRefreshComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Undoes the pull-up increment so the next pull-up asks for the same
                            // page again; for example, a failed page 3 sets page back to 2, and
                            // the next pull-up asks for 3 again. Page 1 never drops below 1.
                            if (page > 1) page--;
                            listView.onRefreshComplete();
                        }

                        @Override
                        public void onNext(AnonymousChatList data1) {
                            if (data1 != null) {
                                mAdapter.setVipLevel(data1.data.vip_level);
                                // The cast requires this fragment to be hosted inside a
                                // MessageFragment; any other parent throws ClassCastException
                                // here.
                                PeiApplication.config.setNew_acchat_num(data1.data.new_acchat_num);
                                ((MessageFragment)getParentFragment()).getConfig(null);
                                // The clear waits for a successful response, so the old rows stay
                                // on screen if a reload fails.
                                if (page == 1) {
                                    datas.clear();
                                }
                                if(data1.list != null) datas.addAll(data1.list);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }, false, page);
        }
    }

    @Override
    public void nodata() {
        super.nodata();
        if(noLogin != null) noLogin.setVisibility(View.GONE);
        TextView tv_nodata = (TextView) title.findViewById(R.id.tv_nodata);
        Button button = (Button) title.findViewById(R.id.btn_nodata);
        button.setVisibility(View.VISIBLE);
        tv_nodata.setText("今天还没跟人聊天哦~");
        button.setText("随机开聊");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nodataOper();
            }
        });
    }

    @Override
    public void netError() {
        super.netError();
        if(noLogin != null) noLogin.setVisibility(View.GONE);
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

    /**
     * Hides every base state view and raises the overlay to the top, so it stays visible over
     * whichever state was showing.
     */
    private void noLogin() {
        if(vContent != null) vContent.setVisibility(View.GONE);
        if(vNetworkError != null) vNetworkError.setVisibility(View.GONE);
        if(vLoading != null) vLoading.setVisibility(View.GONE);
        if(vNodata != null)vNodata.setVisibility(View.GONE);
        if(noLogin == null) {
            noLogin = LayoutInflater.from(activity).inflate(R.layout.layout_nologin, null);
            // -1 for width and height is MATCH_PARENT, so the overlay fills the container.
            main.addView(noLogin,-1,-1);
            noLogin.findViewById(R.id.btn_nologin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
            });
            ((TextView)noLogin.findViewById(R.id.tv_nologin)).setText("请先登录才能找人聊天哦~");
            ((Button)noLogin.findViewById(R.id.btn_nologin)).setText("去登录");
        }
        noLogin.setVisibility(View.VISIBLE);
        noLogin.bringToFront();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Users whose getIf_show is not 1 get the avatar-verification dialog and no request. Any other
     * user sends a signed join request, and a success opens the chat screen.
     */
    private void nodataOper() {
        if (UserInfoManager.getUserInfo(activity).getIf_show() != 1) {
            if (dialongRezheng == null) {
                dialongRezheng = DialogManager.createMessageDialog(activity, null,
                        "公平交友，匿聊需先通过头像认证",
                        "去认证",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialongRezheng.dismiss();
                                startActivity(new Intent(activity, RankingActivity.class));
                            }
                        });
            }
            dialongRezheng.show();
        } else {
            // The timestamp is in seconds. The same value goes into the signature and the request,
            // so both must stay in step.
            final long time = System.currentTimeMillis() / 1000;
            // The signed string is the token, then "0", then the time, then a fixed suffix, in
            // that order. The "0" matches the 0 passed as the second request argument, so changing
            // one without the other breaks the signature.
            String sinigture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + "0" + time + "YOUR_SIGN_SALT");
            RetrofitManager.httpRequest(activity, RetrofitManager.getService().postJionTopic(UserInfoManager.getAccesstoken(), 0, time, sinigture), new TypeToken<Object>() {
            }, new Subscriber<Object>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // The error message is parsed as the server's response body to get its code
                    // and text.
                    int code = JsonHandler.getResponseCode(e.getMessage());
                    // Code 1105 opens a dialog leading to the interests screen for the user's own
                    // uid, 1120 and 1106 share one dialog leading to MainActivity on page 1 tab 0,
                    // 1116 leads to the VIP screen, and any other code shows the server message as
                    // a toast.
                    if (code == 1105) {
                        if (dialongShouding == null) {
                            dialongShouding = DialogManager.createMessageDialog(activity, null,
                                    JsonHandler.getResposeMessage(e.getMessage()),
                                    "去完善",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialongShouding.dismiss();
                                            startActivity(new Intent(activity, InterestActivity.class).putExtra("uid", UserInfoManager.getUserInfo(activity).getUid()));
                                        }
                                    });
                        }
                        dialongShouding.show();
                    } else if (code == 1120 || code == 1106) {
                        if (dialongNor == null) {
                            dialongNor = DialogManager.createChoicesDialog(activity, null,
                                    JsonHandler.getResposeMessage(e.getMessage()),
                                    "聊点别的",
                                    "去看看",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialongNor.dismiss();
                                            Intent it = new Intent(activity, MainActivity.class);
                                            it.putExtra("page", 1);
                                            it.putExtra("tab", 0);
                                            startActivity(it);
                                        }
                                    });
                        }
                        dialongNor.show();
                    } else if (code == 1116) {
                        if (dialongRunout == null) {
                            dialongRunout = DialogManager.createChoicesDialog(activity, null,
                                    JsonHandler.getResposeMessage(e.getMessage()),
                                    "去开通",
                                    "去开通",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialongRunout.dismiss();
                                            startActivity(new Intent(activity, VipActivity.class));
                                        }
                                    });
                        }
                        dialongRunout.show();
                    } else {
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onNext(Object o) {
                    // The response is turned back into JSON through toString to read uid and
                    // ac_id. ac_id goes on as a string. A parse failure is only logged and opens
                    // nothing.
                    try {
                        Intent it = new Intent(activity, AnonymousChatActivity.class);
                        it.putExtra("uid", JsonHandler.getIntValue(new JSONObject(o.toString()), "uid"));
                        it.putExtra("ac_id", JsonHandler.getIntValue(new JSONObject(o.toString()), "ac_id") + "");
                        startActivity(it);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Broadcast actions other components can send to update one row by its ac_id extra, or to
     * reload the list in the case of BR_REFRESH.
     */
    public static final String BR_LOCK = "BR_LOCK";
    public static final String BR_FRIEND = "BR_FRIEND";
    public static final String BR_PINGJIA = "BR_PINGJIA";
    public static final String BR_DASHANG = "BR_DASHANG";
    public static final String BR_REFRESH = "BR_REFRESH";
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Search key reused on every receive; it carries only ac_id.
        AnonymousChatList.AnonymousChatListContent acc;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BR_LOCK.equals(intent.getAction())) {
                acc = new AnonymousChatList.AnonymousChatListContent();
                acc.ac_id = intent.getStringExtra("ac_id");
                // A new object is used as the search key, so a match depends on
                // AnonymousChatListContent's equals; with identity equality indexOf would always
                // return -1 and the update would be skipped.
                int index = datas.indexOf(acc);
                if (index != -1) {
                    datas.get(index).is_lock = "1";
                    mAdapter.notifyDataSetChanged();
                }
            } else if (BR_FRIEND.equals(intent.getAction())) {
                acc = new AnonymousChatList.AnonymousChatListContent();
                acc.ac_id = intent.getStringExtra("ac_id");
                int index = datas.indexOf(acc);
                if (index != -1) {
                    // action_status and iffriend come from the broadcast, while apply_friend is
                    // always set to "1".
                    datas.get(index).action_status = intent.getStringExtra("action_status");
                    datas.get(index).iffriend = intent.getStringExtra("iffriend");
                    datas.get(index).apply_friend = "1";
                    mAdapter.notifyDataSetChanged();
                }
            } else if (BR_PINGJIA.equals(intent.getAction())) {
                acc = new AnonymousChatList.AnonymousChatListContent();
                acc.ac_id = intent.getStringExtra("ac_id");
                int index = datas.indexOf(acc);
                if (index != -1) {
                    datas.get(index).true_ua_status = "1";
                    mAdapter.notifyDataSetChanged();
                }
            } else if (BR_DASHANG.equals(intent.getAction())) {
                acc = new AnonymousChatList.AnonymousChatListContent();
                acc.ac_id = intent.getStringExtra("ac_id");
                int index = datas.indexOf(acc);
                if (index != -1) {
                    // This action sets action_status to the fixed value "8", while BR_FRIEND
                    // copies action_status from the broadcast.
                    datas.get(index).action_status = "8";
                    mAdapter.notifyDataSetChanged();
                }
            } else if (BR_REFRESH.equals(intent.getAction())) {
                // A reload here skips the location step and replaces the rows only once the
                // response arrives.
                page = 1;
                getData();
            }
        }
    };

}
