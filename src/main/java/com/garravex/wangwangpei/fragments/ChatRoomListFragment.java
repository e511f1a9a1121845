/*
 * Shows a pull-to-refresh list of chat topics, fetched page by page from the server for this
 * fragment's "type" argument and the device's latest location, and starts an anonymous chat when a
 * topic is tapped. getData passes results from RetrofitManager into ChatRoomAdapter. Pull-down,
 * each location callback and the network-error retry reset the shared page counter to 1 before
 * fetching, while pull-up advances it. A tap checks login and the user's if_show flag, then sends
 * a signed join request whose result opens AnonymousChatActivity or, on failure, a dialog chosen
 * by the response code. onResume chooses between fetching, showing the current rows and showing
 * the login prompt.
 */
package com.garravex.wangwangpei.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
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
import com.garravex.wangwangpei.activities.TopicActivity;
import com.garravex.wangwangpei.activities.VipActivity;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.Topic;
import com.garravex.wangwangpei.manager.BaiduLocationManager;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.TagCloudLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class ChatRoomListFragment extends BaseFragment {
    private ChatRoomAdapter adapter;
    /**
     * Handed to ChatRoomAdapter when the view is created; onItemClick indexes into it and onResume
     * checks its size to decide whether to fetch.
     */
    private List<Topic> list;
    private ListView gridView;
    PullToRefreshListView gridviewSinglelist;

    RelativeLayout fragmentContent;
    MotionEvent lastEvent;


    /**
     * Topic category read from the fragment arguments and sent with every list request.
     */
    private int type;
    private BaiduLocationManager manager;
    /**
     * Starts as a fresh BDLocation, so any request made before the first location callback carries
     * that object's default coordinates.
     */
    BDLocation mLocation = new BDLocation();
    /**
     * One-based page number of the most recent list request, shared by both refresh directions,
     * the location listener and the retry button.
     */
    private int page = 1;
    View nodata_view;

    /**
     * Held in fields so each dialog's own button listener can dismiss it; the listener reads the
     * field at click time, so it must be assigned before show().
     */
    android.app.Dialog dialongShouding, dialongRunout, dialongRezheng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the base fragment's title bar for this screen.
        isNeedTitle = false;

        manager = new BaiduLocationManager(getActivity());
        // getArguments() must not be null here; a missing "type" key makes getInt return 0.
        type = getArguments().getInt("type");
        // Suffixes the tag with the type so instances differ, e.g. type 2 gives "<TAG>_2".
        TAG = TAG + "_" + type;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chatroom, container, false);
        gridviewSinglelist = (PullToRefreshListView) view.findViewById(R.id.gridview_singlelist);
        fragmentContent = (RelativeLayout) view.findViewById(R.id.layout_content);
        addTitle(view);
        // Shows the loading state until the first fetch completes.
        loading();

        list = new ArrayList<>();
        adapter = new ChatRoomAdapter(getActivity(), list);
        gridView = gridviewSinglelist.getRefreshableView();
        // A 1-pixel light grey line separates rows.
        gridView.setDivider(new ColorDrawable(Color.parseColor("#eeeeee")));
        gridView.setDividerHeight(1);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views, so they are subtracted to reach the data
                // index; with one header, position 1 maps to list index 0.
                final Topic topic = list.get(position - gridView.getHeaderViewsCount());
                //点击开始匿名聊天
                if (UserInfoManager.isLogin() == false) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    // Users whose if_show is anything other than 1 get a dialog leading to
                    // RankingActivity, and no join request is sent.
                    if (UserInfoManager.getUserInfo(activity).getIf_show() != 1) {//如果没有通过头像认证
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
                    // Request time in whole seconds; e.g. 12345678 ms becomes 12345. The same
                    // value is hashed and sent, so the server can recompute the signature.
                    long time = System.currentTimeMillis() / 1000;
                    // The MD5 covers access token, topic id, time and the request key,
                    // concatenated in that order; changing the order or any part changes the hash.
                    String sinigture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + topic.getAt_id() + time +
                            "YOUR_REQUEST_KEY");
                    RetrofitManager.httpRequest(activity, RetrofitManager.getService().postJionTopic(UserInfoManager.getAccesstoken(), topic.getAt_id(),
                            time, sinigture), new TypeToken<Object>() {
                    }, new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The response code and message are parsed from the exception message,
                            // so the error text is expected to carry the server's JSON body.
                            int code = JsonHandler.getResponseCode(e.getMessage());
                            // Code 1105 offers a single button that opens InterestActivity for the
                            // current user's uid.
                            if (code == 1105) {
                                dialongShouding = DialogManager.createMessageDialog(activity, null, JsonHandler.getResposeMessage(e.getMessage()),
                                        "去完善", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialongShouding.dismiss();
                                                startActivity(new Intent(activity, InterestActivity.class).putExtra("uid",
                                                        UserInfoManager.getUserInfo(activity).getUid()));
                                            }
                                        });
                                dialongShouding.show();
                            } else if (code == 1120 || code == 1106) {
                                dialongShouding = DialogManager.createChoicesDialog(activity, null, JsonHandler.getResposeMessage(e.getMessage()),
                                        "聊点别的", "去看看", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialongShouding.dismiss();
                                                Intent it = new Intent(activity, MainActivity.class);
                                                it.putExtra("page",1);
                                                it.putExtra("tab",0);
                                                startActivity(it);

                                            }
                                        });
                                dialongShouding.show();

                            } else if (code == 1116) {
                                dialongRunout = DialogManager.createChoicesDialog(activity, null, JsonHandler.getResposeMessage(e.getMessage()),
                                        "不开通", "去开通", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialongRunout.dismiss();
                                                startActivity(new Intent(activity, VipActivity.class));
                                            }
                                        });
                                dialongRunout.show();
                            } else {
                                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), 0).show();
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            // Stays 0 if the response has no parseable JSON, and the chat screen
                            // is still opened with "0" as its id.
                            int ac_id = 0;
                            try {
                                ac_id = JsonHandler.getIntValue(new JSONObject(o.toString()), "ac_id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent it = new Intent(activity, AnonymousChatActivity.class);
                            it.putExtra("uid", UserInfoManager.getUserInfo(activity).getUid());
                            // The chat id is passed as a String, not an int.
                            it.putExtra("ac_id", String.valueOf(ac_id));
                            startActivity(it);
                        }
                    });

                }
            }
        });
        // OnListener2 separates the two pull directions so each can set the page before fetching.
        gridviewSinglelist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request; getData's onError steps it back if the request
                // fails.
                page++;
                getData();
            }
        });
        manager.setOnLocationChangeListener(new BaiduLocationManager.OnLocationChangeListener() {
            @Override
            public void OnLocationChange(BDLocation bdLocation) {
                // Each new fix replaces the stored location and reloads from page 1 so the list
                // matches the new position.
                mLocation = bdLocation;
                page = 1;
                getData();
            }

            @Override
            public void OnError() {
                // Without a fix the list is still loaded, using whatever location is already
                // stored.
                page = 1;
                getData();
            }
        });
        return title;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserInfoManager.isLogin()) {
            // With no rows yet, one fetch runs right away and location starts; the first location
            // callback then fetches page 1 again.
            if (list == null || list.size() == 0) {
                if (getActivity() != null) {
                    getData();
                }
                if (manager != null) {
                    manager.startLocation();
                }
            } else {
                // getActivity() is null once the fragment is detached, so UI work is skipped then.
                if (getActivity() == null) {
                    return;
                }
                showContent();
            }
        } else {
            if (getActivity() == null) {
                return;
            }
            // Logged-out users see the no-data view with its login button instead of a fetch.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    nodata();
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the location updates started in onResume.
        manager.stopLocation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void netError() {
        super.netError();
        // The retry button is part of the base error view and is only made visible here.
        TextView tv_btn = (TextView) vNetworkError.findViewById(R.id.tv_neterror_button);
        tv_btn.setVisibility(View.VISIBLE);
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading();
                // Retry always restarts from the first page rather than repeating the failed page.
                page = 1;
                getData();
            }
        });
    }

    @Override
    public void nodata() {
        super.nodata();
        // Login state picks the prompt: logged-out users go to LoginActivity, logged-in users are
        // sent to TopicActivity to add tags.
        if (!UserInfoManager.isLogin()) {
            setNoDataText("请先登录才能找人聊天哦~");
            Button button = (Button) vNodata.findViewById(R.id.btn_nodata);
            button.setVisibility(View.VISIBLE);
            button.setText("去登录");
            button.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity,LoginActivity.class));
                }
            });
        } else {
            setNoDataText("添加话题标签才有推荐哦");
            Button button = (Button) vNodata.findViewById(R.id.btn_nodata);
            button.setVisibility(View.VISIBLE);
            button.setText("去添加");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, TopicActivity.class).
                            putExtra("uid",UserInfoManager.getUserInfo(activity).getUid()));
                }
            });
        }
    }


    @Override
    public void showContent() {
        if (vContent != null) {
            vContent.setVisibility(View.VISIBLE);
            // Raising the content view keeps it above the loading and error overlays hidden below.
            vContent.bringToFront();
        }
        if (vNetworkError != null) vNetworkError.setVisibility(View.GONE);
        if (vLoading != null) vLoading.setVisibility(View.GONE);
        // The list itself is made visible as well, in case the base class only toggles vContent.
        gridviewSinglelist.setVisibility(View.VISIBLE);
        if (nodata_view != null) {
            nodata_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public void getData() {
        // Requests 30 topics for the current page using the stored location's longitude and
        // latitude.
        Observable<ResponseBody> observable = RetrofitManager.getService().getTopicList(UserInfoManager.getAccesstoken(),
                type, mLocation.getLongitude(), mLocation.getLatitude(), 30, page);

        RetrofitManager.httpRequest(this, observable, new TypeToken<List<Topic>>() {
        }, new Subscriber<List<Topic>>() {
            @Override
            public void onCompleted() {
                gridviewSinglelist.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                // Restores the page number after a failed pull-up so the next pull-up asks for the
                // same page; e.g. a failed page 3 leaves page at 2, and the next pull-up requests
                // 3 again.
                if (page > 1) page--;
                gridviewSinglelist.onRefreshComplete();
            }

            @Override
            public void onNext(List<Topic> singles) {
                // Page 1 replaces the rows, later pages append; without the clear, a pull-down
                // would duplicate rows.
                if (page == 1) adapter.clearList();
                adapter.addList(singles);
            }
        }, true, page);
    }


    /**
     * Inner class so it can reach the fragment's getResources(); the context given to the
     * constructor must be an Activity because of the cast below.
     */
    public class ChatRoomAdapter extends BaseGenericAdapter<Topic> {

        public ChatRoomAdapter(Context context, List<Topic> list) {
            super(context, list);
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through a ViewHolder kept in the view's tag, so the findViewById
            // calls run only once per inflated row.
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.items_chatroom, null);
                holder = new ViewHolder();
                holder.ivSinglelistPhoto = (ImageView) convertView.findViewById(R.id.iv_singlelist_photo);
                holder.tvSingleAge = (TextView) convertView.findViewById(R.id.tv_single_age);
                holder.tvSingleCount = (TextView) convertView.findViewById(R.id.tv_single_count);
                holder.singleTag = (TagCloudLayout) convertView.findViewById(R.id.single_tag);
                holder.tvSingleLocation = (TextView) convertView.findViewById(R.id.tv_single_location);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_chatroom_name);
                holder.ivVip = (ImageView) convertView.findViewById(R.id.iv_chatroom_vip);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            Topic topic = list.get(position);
            GlideManager.glideIntoCircleImageView(context, topic.getAvatar(), holder.ivSinglelistPhoto);
            // Gender "1" gets the girl icon and every other value, including "0" or empty, gets
            // the boy icon.
            if (topic.getGender().equals("1")) {
                holder.tvSingleAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_single_girl, 0, 0, 0);
            } else {
                holder.tvSingleAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_single_boy, 0, 0, 0);
            }
            // A new TagAdapter is built on every bind so a reused row never shows the previous
            // topic's tags.
            TagAdapter adapter = new TagAdapter(context, topic.getTag());
            holder.singleTag.setAdapter(adapter);
            ImageUtil.setVip(holder.ivVip, topic.getVip_level());
            holder.tvName.setText(topic.getName());
            GradientDrawable gd = new GradientDrawable();
            // Corner radius is 4dp converted to pixels; at density 2.0 that is 8px.
            gd.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4
                    , getResources().getDisplayMetrics()));
            // Colour fields are stored without the '#'; parseColor throws IllegalArgumentException
            // unless the result is a valid colour such as "#ff8800".
            gd.setColor(Color.parseColor("#" + topic.getBackground_color()));

            holder.tvName.setBackgroundDrawable(gd);
            holder.tvName.setTextColor(Color.parseColor("#" + topic.getColor()));

            holder.tvSingleAge.setText(topic.getAge() + "  " + topic.getRelationship_status_txt());
            holder.tvSingleCount.setText(topic.getNum() + "");
            // newtime is parsed as a long before being turned into relative text, so a non-numeric
            // value throws NumberFormatException.
            holder.tvSingleLocation.setText(topic.getDistanct_txt() + "•" + DateFomatUtil.timeToText(Long.valueOf(topic.getNewtime())));

            return convertView;
        }


        /**
         * Feeds one topic's tag strings into the TagCloudLayout as small grey labels.
         */
        class TagAdapter extends BaseAdapter {
            private Context mContext;
            private List<String> mList;

            public TagAdapter(Context context, List<String> tags) {
                this.mContext = context;
                this.mList = tags;
            }

            @Override
            public int getCount() {
                // Reports the count of the tag list given to the constructor; that list must not
                // be null.
                return mList.size();
            }

            @Override
            public String getItem(int position) {
                return mList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.tagview_white, null);
                    holder = new ViewHolder();
                    holder.tagBtn = (TextView) convertView.findViewById(R.id.tag_btn);
                    holder.tagBtn.setTextColor(Color.parseColor("#666666"));
                    // 10dp of horizontal padding; at density 3.0 this is 30px. It is set only on
                    // inflation because reused views keep it.
                    int padding10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10
                            , getResources().getDisplayMetrics());

                    holder.tagBtn.setPadding(padding10, 0, padding10, 0);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Only the text changes per position; colour and padding stay as set when the view
                // was inflated.
                holder.tagBtn.setText(mList.get(position));
                return convertView;
            }

            class ViewHolder {
                TextView tagBtn;
            }
        }

        /**
         * Caches the row's child views, found once when a row is inflated.
         */
        private class ViewHolder {
            ImageView ivSinglelistPhoto;
            TextView tvSingleAge;
            TextView tvSingleCount;
            TagCloudLayout singleTag;
            TextView tvSingleLocation;
            TextView tvName;
            ImageView ivVip;
        }
    }
}
