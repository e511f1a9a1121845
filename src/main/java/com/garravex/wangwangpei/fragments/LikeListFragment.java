/*
 * Shows a paged pull-to-refresh list of LikeList entries loaded from getThinkChatList, with type
 * sent to the server and also choosing the empty-state prompt. page and type are shared by the
 * refresh listener, getData and its subscriber. Pull-down resets page to 1 and replaces the
 * adapter contents, pull-up increments page and appends, and a failed load steps page back. When
 * the list is empty, nodata turns the empty-state button into a random-chat entry: it checks login
 * and avatar status, sends a signed postJionTopic request, and routes each server error code to
 * its own dialog or to a toast.
 */
package com.garravex.wangwangpei.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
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
import com.squareup.okhttp.ResponseBody;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.AnonymousChatActivity;
import com.garravex.wangwangpei.activities.InterestActivity;
import com.garravex.wangwangpei.activities.LoginActivity;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.activities.RankingActivity;
import com.garravex.wangwangpei.activities.VipActivity;
import com.garravex.wangwangpei.adapter.LikeListAdapter;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.LikeList;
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

import rx.Observable;
import rx.Subscriber;

public class LikeListFragment extends BaseFragment {

    /**
     * 1-based page number sent to getThinkChatList; only pull-up raises it, pull-down resets it to
     * 1, and onNext compares it with 1 to decide whether to clear the adapter first.
     */
    private int page = 1;
    /**
     * Sent as the list kind to the server and passed to LikeListAdapter; in nodata, 0 selects one
     * prompt and any other value selects the other.
     */
    private int type = 0;
    private PullToRefreshListView view;
    private LikeListAdapter mAdapter;
    /**
     * Each click listener is built before the dialog it dismisses exists, so it reaches the dialog
     * through these fields at click time; dialongShouding is shared by two error branches, and
     * only one of them runs per error.
     */
    Dialog dialongRezheng;
    Dialog dialongShouding;
    Dialog dialongRunout;

    public LikeListFragment() {
    }

    /**
     * type is also kept in the arguments: when the system recreates this fragment it uses the
     * no-argument constructor, and onCreate reads type back from them.
     */
    @SuppressLint("ValidFragment")
    public LikeListFragment(int type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
        // Appends the type so instances with different types carry distinct tags.
        TAG = TAG + "_" + type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            // Rebuilt from the class name instead of appended to, so a fragment made through
            // LikeListFragment(int) keeps a single _type suffix rather than two.
            TAG = getClass().getSimpleName() + "_" + type;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isNeedTitle = false;
        view = (PullToRefreshListView) inflater.inflate(R.layout.layout_listview, null);
        addTitle(view);
        loading();
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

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
        // The adapter starts empty and is filled only by getData's onNext, so it must exist before
        // the first getData call below.
        mAdapter = new LikeListAdapter(getActivity(), new ArrayList<LikeList>(), type);
        view.setAdapter(mAdapter);
        getData();
        // Returns the inherited title view that addTitle was handed the list for, not the list
        // itself; nodata later looks up tv_nodata and btn_nodata inside this same view.
        return title;
    }

    @Override
    public void nodata() {
        super.nodata();
        TextView tv_nodata = (TextView) title.findViewById(R.id.tv_nodata);
        Button button = (Button) title.findViewById(R.id.btn_nodata);
        if (type == 0) {
            tv_nodata.setText("还没找到想撩的吗?");
            button.setText("随机开聊");
        } else {
            tv_nodata.setText("没人撩你？主动出击！");
            button.setText("随机开聊");
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard order: a user who is not logged in goes to LoginActivity, and a logged-in
                // user whose getIf_show is anything but 1 gets the verification dialog and sends
                // no request; only the remaining users reach postJionTopic.
                if (UserInfoManager.isLogin() == false) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    if (UserInfoManager.getUserInfo(activity).getIf_show() != 1) {
                        dialongRezheng = DialogManager.createMessageDialog(activity, null, "公平交友，匿聊需先通过头像认证", "去认证", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialongRezheng.dismiss();
                                startActivity(new Intent(activity, RankingActivity.class));
                            }
                        });
                        dialongRezheng.show();
                        return;
                    }
                    // Whole seconds; the one value goes into both the signature and the request,
                    // so the two always agree.
                    long time = System.currentTimeMillis() / 1000;
                    // request signature: md5 of token, topic type, timestamp and salt
                    String sinigture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + 0 + time + "YOUR_SIGNATURE_SALT");
                    // The literal 0 in the signature matches the 0 passed as the second
                    // postJionTopic argument, so changing one without the other produces a
                    // signature that no longer covers the sent value.
                    RetrofitManager.httpRequest(activity, RetrofitManager.getService().postJionTopic(UserInfoManager.getAccesstoken(), 0, time, sinigture), new TypeToken<Object>() {
                    }, new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The code is pulled from the exception message. 1105, 1120 or 1106,
                            // and 1116 each open a dialog and return early; any other code falls
                            // through to the toast at the end.
                            int code = JsonHandler.getResponseCode(e.getMessage());
                            if (code == 1105) {
                                dialongShouding = DialogManager.createMessageDialog(activity, null, JsonHandler.getResposeMessage(e.getMessage()), "去完善", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialongShouding.dismiss();
                                                startActivity(new Intent(activity, InterestActivity.class).putExtra("uid", UserInfoManager.getUserInfo(activity).getUid()));
                                            }
                                        }
                                );
                                dialongShouding.show();
                                return;
                            } else if (code == 1120 || code == 1106) {
                                dialongShouding = DialogManager.createChoicesDialog(activity, null, JsonHandler.getResposeMessage(e.getMessage()), "聊点别的", "去看看", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialongShouding.dismiss();
                                                Intent it = new Intent(activity, MainActivity.class);
                                                it.putExtra("page", 1);
                                                it.putExtra("tab", 0);
                                                startActivity(it);
                                            }
                                        }
                                );
                                dialongShouding.show();
                                return;
                            } else if (code == 1116) {
                                // Both buttons carry the same label; the one listener sends the
                                // user to VipActivity.
                                dialongRunout = DialogManager.createChoicesDialog(activity, null, JsonHandler.getResposeMessage(e.getMessage()), "去开通", "去开通", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialongRunout.dismiss();
                                        startActivity(new Intent(activity, VipActivity.class));
                                    }
                                });
                                dialongRunout.show();
                                return;
                            }
                            MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Object o) {
                            try {
                                Intent it = new Intent(activity, AnonymousChatActivity.class);
                                // The response is parsed from o.toString() once per field; uid
                                // goes in as an int extra while ac_id becomes a String extra, so
                                // AnonymousChatActivity must read each with the matching getter.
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
        });
        button.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

    }

    private void getData() {

        // Asks for pages of 10 items for the current type and page.
        Observable<ResponseBody> observable = RetrofitManager.getService().getThinkChatList(UserInfoManager.getAccesstoken(), type, 10, page);
        RetrofitManager.httpRequest(this, observable, new TypeToken<List<LikeList>>() {
        }, new Subscriber<List<LikeList>>() {
            @Override
            public void onCompleted() {
                view.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                view.onRefreshComplete();
                // Steps page back after a failed pull-up so the next pull-up asks for the same
                // page again; a failed load of page 3 leaves page at 2, and the retry increments
                // it back to 3. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(List<LikeList> likeLists) {
                // page is read when the response arrives, not when it was requested; page 1
                // replaces the adapter contents and later pages append.
                if (LikeListFragment.this.page == 1) {
                    mAdapter.clearList();
                }
                mAdapter.addList(likeLists);

            }
        }, false, page);
    }
}
