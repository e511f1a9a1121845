/*
 * Shows the signed-in user's paged contact list in a pull-to-refresh list, and fills in one
 * contact detail after a payment broadcast arrives. Pull-down and the onResume and retry paths
 * reset to page 1, and pull-up moves to the next page. All of them go through getData, which
 * replaces the shared datas list on page 1 and appends to it otherwise. A receiver registered in
 * onCreateView and unregistered in onDestroyView calls viewOrderUser, which posts a signed request
 * and writes the returned value onto the matching entry. Signed-out users get a lazily built login
 * overlay instead of the list.
 */
package com.garravex.wangwangpei.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.LoginActivity;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.adapter.CommunicationAdapter;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.Communication;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 通讯录
 */
public class CommunicationListFragment extends BaseFragment {

    /**
     * Backing list shared with the adapter. It is mutated in place, then the adapter is notified,
     * so the adapter keeps working from this same list.
     */
    private List<Communication> datas = new ArrayList<>();
    private CommunicationAdapter mAdapter;
    private PullToRefreshListView listView;
    /**
     * One-based page number sent to the server. It is rolled back on a failed load so the same
     * page is asked for again.
     */
    private int page = 1;
    private Dialog loadDialog;
    private Dialog rankDialog;

    /**
     * Login prompt view. It is null until noLogin first builds it, and later calls only change its
     * visibility.
     */
    View noLogin;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isNeedTitle = false;
        // Mode.BOTH enables both pull-down and pull-up, which map to the two callbacks of the
        // listener below.
        listView = new PullToRefreshListView(activity, PullToRefreshBase.Mode.BOTH,
                PullToRefreshBase.AnimationStyle.TWEEN);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addTitle(listView);
        loading();
        mAdapter = new CommunicationAdapter(activity, datas);
        listView.setAdapter(mAdapter);
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
        // OnRefreshListener2 gives separate callbacks for the two pull directions: refresh from
        // page 1, or load the next page.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                getData();
            }
        });

        // The receiver is registered here and unregistered in onDestroyView, so each pair follows
        // the view's lifetime.
        activity.registerReceiver(payReceiver, new IntentFilter(RECEIVER_PAY));
        loadDialog = DialogManager.createLoadingDialog(activity, "请稍候. . . ");
        return title;
    }

    @Override
    public void onResume() {
        super.onResume();
        //设置已读
        setIsRead();
        // Every resume reloads from page 1 while signed in. This also hides a login overlay left
        // over from a signed-out visit.
        if (UserInfoManager.isLogin()) {
            if (noLogin != null) noLogin.setVisibility(View.GONE);
            page = 1;
            getData();
        } else {
            noLogin();
        }
    }

    /**
     * Sets is_read to 1 on every loaded entry and redraws. It does nothing when the list is empty
     * or the adapter is not yet created.
     */
    public void setIsRead(){
        if (datas != null && datas.size() >0 && mAdapter != null){
            int len = datas.size();
            for (int i=0;i<len;i++){
                datas.get(i).setIs_read(1);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity.unregisterReceiver(payReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取通迅录数据
     */
    private void getData() {
        // Guard for the refresh callbacks, which can fire after the user has signed out.
        if (!UserInfoManager.isLogin()) {
            noLogin();
            return;
        }

        // The page number is sent as a string for the request and passed again as the last
        // argument to httpRequest.
        RetrofitManager.httpRequest(this, RetrofitManager.getService().getRolodexList(UserInfoManager.getAccesstoken(), page + ""), new TypeToken<List<Communication>>() {
        }, new Subscriber<List<Communication>>() {
            @Override
            public void onCompleted() {
                listView.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                listView.onRefreshComplete();
                // Undoes the page++ from a pull-up. For example, if loading page 3 fails, page
                // goes back to 2, so the next pull-up asks for 3 again. Page 1 is never lowered.
                if (page > 1) page--;
            }

            @Override
            public void onNext(List<Communication> list) {
                // A null result leaves the list untouched. A page-1 result replaces the contents,
                // and later pages append to them.
                if (list != null) {
                    if (page == 1) datas.clear();
                    datas.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, false, page);

    }

    /**
     * Customises the base empty state with a prompt and a button that opens MainActivity with page
     * 0 and tab 1. It also hides the login overlay so the two don't stack.
     */
    @Override
    public void nodata() {
        super.nodata();
        if (noLogin!=null) noLogin.setVisibility(View.GONE);
        TextView tv_nodata = (TextView) title.findViewById(R.id.tv_nodata);
        Button button = (Button)title.findViewById(R.id.btn_nodata);
        button.setVisibility(View.VISIBLE);
        tv_nodata.setText("聊得来的对象可以发展成为随时联系的好友哦~");
        button.setText("找人聊天");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(activity,MainActivity.class);
                it.putExtra("page",0);
                it.putExtra("tab",1);
                startActivity(it);
            }
        });
    }

    /**
     * Shows the retry button in the network-error view. The retry restarts from page 1, whatever
     * page had failed.
     */
    @Override
    public void netError() {
        super.netError();
        if (noLogin != null) noLogin.setVisibility(View.GONE);
        TextView tv_btn = (TextView) vNetworkError.findViewById(R.id.tv_neterror_button);
        tv_btn.setVisibility(View.VISIBLE);
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                getData();
            }
        });
    }

    public static final String RECEIVER_PAY = "RECEIVER_PAY";
    public static final String COMMUNICATION_ORDER_SN = "COMMUNICATION_ORDER_SN";
    public static final String COMMUNICATION_TYPE = "COMMUNICATION_TYPE";
    public static final String COMMUNICATION_UID = "COMMUNICATION_UID";
    /**
     * 支付成功广播
     */
    public BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long order_sn = intent.getLongExtra(COMMUNICATION_ORDER_SN, -1);
            int type = intent.getIntExtra(COMMUNICATION_TYPE, -1);
            int uid = intent.getIntExtra(COMMUNICATION_UID, -1);
            if (order_sn != -1 && (type == 1 || type == 2 || type == 3 || type == 4)) {
                viewOrderUser(order_sn, uid, type);
            }
        }
    };

    /**
     * Hides the content, error, loading and empty views, then shows the login overlay. The overlay
     * is inflated and added to main once, with -1 for both sizes, which is MATCH_PARENT, and is
     * then reused.
     */
    private void noLogin() {
        if (vContent != null) vContent.setVisibility(View.GONE);
        if (vNetworkError != null) vNetworkError.setVisibility(View.GONE);
        if (vLoading != null) vLoading.setVisibility(View.GONE);
        if (vNodata != null) vNodata.setVisibility(View.GONE);
        if (noLogin == null) {
            noLogin = LayoutInflater.from(activity).inflate(R.layout.layout_nologin, null);
             main.addView(noLogin, -1, -1);
            noLogin.findViewById(R.id.btn_nologin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                       startActivity(new Intent(activity, LoginActivity.class));

                }
            });
            ((TextView)noLogin.findViewById(R.id.tv_nologin)).setText("登录后才可查看通讯录好友哦");
            ((Button) noLogin.findViewById(R.id.btn_nologin)).setText("去登录");

        }
        noLogin.setVisibility(View.VISIBLE);
        // Raises the overlay above its siblings in main.
        noLogin.bringToFront();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * 查看用户联系方式
     */
    private void viewOrderUser(long order_sn, final int uid, final int type) {
        // Shows the loading dialog. It is dismissed in both onCompleted and onError.
        loadDialog.show();
        // Time in seconds, used both as a request field and as part of the signed string.
        long time = System.currentTimeMillis() / 1000;
        // The signature is the MD5 of the access token, order number, time and a constant suffix,
        // concatenated in that order.
        String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + order_sn + time + "YOUR_SIGN_KEY");
        RetrofitManager.httpRequest(RetrofitManager.getService().postViewOrderUser(UserInfoManager.getAccesstoken(), order_sn + "", time, signiture), new Subscriber<String>() {
            @Override
            public void onCompleted() {
                loadDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
                MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    // Only code 200 updates a row. Any other code shows the server's message as a
                    // toast.
                    if (object.getInt("code") == 200) {
                        JSONObject dataObj = object.optJSONObject("data");
                        //更新联系方式
                        int len = datas.size();
                        // Updates only the first entry whose uid matches, then returns. If no
                        // entry matches, nothing changes.
                        for (int i = 0; i < len; i++) {
                            if (datas.get(i).getUid() == uid) {
                                String num;
                                String way;
                                // Maps the type to a response key and a setter: 1 is mobile, 2
                                // wechat, 3 qq, and 4 weibo. For example, type 3 reads data.qq and
                                // stores it with setQq. The receiver lets only 1 to 4 through.
                                if (type == 1) {
                                    way = "mobile";
                                } else if (type == 2) {
                                    way = "wechat";
                                } else if (type == 3) {
                                    way = "qq";
                                } else {
                                    way = "weibo";
                                }
                                num = dataObj.optString(way);
                                if (type == 1) {
                                    datas.get(i).setMobile(num);
                                } else if (type == 2) {
                                    datas.get(i).setWechat(num);
                                } else if (type == 3) {
                                    datas.get(i).setQq(num);
                                } else {
                                    datas.get(i).setWeibo(num);
                                }
                                mAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    } else {
                        MyToast.showText(activity, JsonHandler.getResposeMessage(s), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
