/*
 * Shows the signed-in user's match list, fetched page by page from the server into a
 * pull-to-refresh list, with an empty-state view when the first page returns nothing. Each row's
 * numeric feel code is turned into a MatchStatus, and that status decides the row's text, which
 * buttons show and what they do: submit feel, reward, evaluate or open a chat. A broadcast
 * receiver and pull-down both reset the page counter to 1 and reload. Server replies for feel
 * changes and results from the evaluation and reward screens replace or update single entries in
 * the shared list in place, then redraw the adapter.
 */
package com.garravex.wangwangpei.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.domain.MyMatchDomain;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.SocialShareManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DensityUtil;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyLog;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 我的配对列表
 *
 */
public class MyMatchActivity extends BaseWpActivity {

    /**
     * Number of the next page to request, not the page on screen: initData sends the current value
     * and increments it, so after the first load it is 2. Resetting it to 1 makes initData clear
     * the list first.
     */
    private int page = 1;
    private PullToRefreshListView listView;
    /**
     * Backing data for mAdapter. Only initData appends to it; sumbitFeel and changeData replace
     * single entries in place.
     */
    private List<MyMatchDomain> list;
    private MyAdapter mAdapter;
    /**
     * Registered in setBroadCast and unregistered in onDestroy; it is set to null there so it is
     * never unregistered twice.
     */
    private BroadcastReceiver receiver;
    private SocialShareManager socialManager;


    /**
     * initView must run before initData because initData clears list and notifies mAdapter, and
     * both are only created in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymatch);
        loading();
        initView();
        initData();
        setBroadCast();
    }

    /**
     * 广播
     */
    private void setBroadCast() {
        // Any of the three actions below shows the loading view and reloads the whole list from
        // page 1.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loading();
                page = 1;
                initData();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garravex.matchSuccess");
        filter.addAction("com.garravex.matchFail");
        filter.addAction("com.garravex.matchList");
        registerReceiver(receiver, filter);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only unregister if setBroadCast actually ran, and clear the field so a second call is
        // harmless.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * 无数据时显示的View
     */
    View mNodata;

    @Override
    public void nodata() {
        // The empty-state view is inflated and set up only on the first call and reused after
        // that.
        if (mNodata == null) {
            mNodata = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, null);
            Button btn_nodata = (Button) mNodata.findViewById(R.id.btn_nodata);
            btn_nodata.setVisibility(View.VISIBLE);
            btn_nodata.setText("马上求配对");
            btn_nodata.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#50FFFFFF")));
            // Taps on this button reach onClick below through the R.id.btn_nodata case.
            btn_nodata.setOnClickListener(this);
            ((TextView) mNodata.findViewById(R.id.tv_nodata)).setText("配对可跟喜欢的人交换联系方式哦");
        }
        try {
            // On later calls the reused view already has a parent, so addView throws; the catch
            // swallows that, and the existing view is simply made visible again.
            layout_main.addView(mNodata, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mNodata.setVisibility(View.VISIBLE);
        if (vLoading != null) {
            vLoading.setVisibility(View.GONE);
        }
        // The list is hidden so the empty-state view is the only content shown; showContent
        // reverses this.
        listView.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        // Hides the empty-state view, if it was ever created, and brings the list back.
        super.showContent();
        if (mNodata != null) {
            mNodata.setVisibility(View.GONE);
        }
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * 请求码
     */
    private final int REQUEST_REWARD = 1;
    /**
     * Both request codes lead to the same handling in onActivityResult: changeData with the
     * returned id.
     */
    private final int REQUEST_EVALUATION = 2;

    private void initData() {
        // A page-1 load starts from an empty list, so a refresh replaces the rows instead of
        // appending duplicates.
        if (page == 1) {
            list.clear();
            mAdapter.notifyDataSetChanged();
        }
        // page++ sends the current page and advances the counter before the reply arrives. For
        // example, the first load sends 1 and leaves page at 2, and a pull-up then sends 2.
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().getMyMatchList(UserInfoManager.getAccesstoken(), 5, "0", null, page++), new TypeToken<List<MyMatchDomain>>() {
                },
                new Subscriber<List<MyMatchDomain>>() {
                    @Override
                    public void onCompleted() {
                        // Stops the pull-to-refresh indicator after a normal finish.
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        listView.onRefreshComplete();
                        // Undoes the earlier page++ so that the next pull-up asks for the same
                        // page again.
                        page--;
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), 0).show();
                    }

                    @Override
                    public void onNext(List<MyMatchDomain> domain) {
                        // page is already incremented here, so page == 2 means the first page came
                        // back null and the empty-state view is shown. A null reply for a later
                        // page only ends the refresh.
                        if (page == 2 && domain == null) {
                            nodata();
                        } else if (domain == null) {
                            onCompleted();
                        } else {
                            // New rows are appended after earlier pages, and the list and content
                            // view are made visible in case the empty state was showing.
                            list.addAll(domain);
                            mAdapter.notifyDataSetChanged();
                            listView.setVisibility(View.VISIBLE);
                            showContent();
                        }
                    }
                });
    }


    /**
     * Creates the list, adapter and share manager, and sets up the refresh handlers that initData
     * depends on.
     */
    private void initView() {
        setLeftBtn("");
        setCenter("我的配对");
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        list = new ArrayList<>();
        mAdapter = new MyAdapter();
        listView.setAdapter(mAdapter);
        socialManager = new SocialShareManager(this);
        listView.setPullToRefreshOverScrollEnabled(true);
        // Pulling down restarts from page 1, while pulling up continues with whatever page number
        // the last request left.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }
        });

    }


    /**
     * Row states derived in getView from the item's feel code, with match_id 0 forcing Matching.
     */
    public enum MatchStatus {
        Matching, //配对中
        bothChooseFeel, //双方都选同意
        chooseFeel, //一方选同意
        waitFeel, //一方对另一方还没有选择
        unAskPay, //未向对方要求显示
        askPay, //向对方要求显示
        InoFeel, //我对对方没Feel
        OtherNoFeel, //对方对我没Feel
    }

    /**
     * Renders each entry of list; every bind resets and reassigns all row state because ListView
     * recycles row views.
     */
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The first inflate of a row view caches its children in a ViewHolder stored as the
            // view tag; recycled views reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_match, parent, false);
                holder.ivLeft = (ImageView) convertView.findViewById(R.id.ivLeft);
                holder.ivRight = (ImageView) convertView.findViewById(R.id.ivRight);
                holder.tvLeft = (TextView) convertView.findViewById(R.id.tvLeft);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                holder.tvRight = (TextView) convertView.findViewById(R.id.tvRight);
                holder.btnPay = (Button) convertView.findViewById(R.id.btnPay);
                holder.btnHasFeel = (Button) convertView.findViewById(R.id.btnHasFeel);//左边按钮
                holder.btnSayHi = (Button) convertView.findViewById(R.id.btnSayHi);
                holder.btnNoFeel = (Button) convertView.findViewById(R.id.btnNoFeel);//右边按钮
                holder.llDoSomething = (RelativeLayout) convertView.findViewById(R.id.llDoSomething);//底部区域
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MyMatchDomain item = list.get(position);
            MatchStatus status = null;
            // The server feel code maps to a status as follows: -2 OtherNoFeel, -1 InoFeel, 0
            // bothChooseFeel, 1 waitFeel, 2 chooseFeel, 3, 5 and 6 unAskPay, 4 askPay.
            switch (item.getFeel()) {
                case -2:
                    status = MatchStatus.OtherNoFeel;
                    break;
                case -1:
                    status = MatchStatus.InoFeel;
                    break;
                case 0:
                    status = MatchStatus.bothChooseFeel;
                    break;
                case 1:
                    status = MatchStatus.waitFeel;
                    break;
                case 2:
                    status = MatchStatus.chooseFeel;
                    break;
                case 3:
                case 5:
                case 6:
                    status = MatchStatus.unAskPay;//未申请显示联系方式
                    break;
                case 4:
                    status = MatchStatus.askPay; //申请联系方式的状态
                    break;

            }
            // A match_id of 0 overrides any feel code and shows the row as still matching.
            if (item.getMatch_id() == 0) {
                status = MatchStatus.Matching;
            }

            //初始设置
            holder.btnNoFeel.setBackgroundResource(R.drawable.bg_button_red);
            // Every property that any status branch changes is reset here first. A recycled view
            // would otherwise keep the previous row's colours, texts, visibility or enabled state.
            holder.btnHasFeel.setBackgroundResource(R.drawable.bg_button_green);
            holder.btnHasFeel.setText("有Feel");
            holder.btnNoFeel.setText("没Feel");
            holder.btnPay.setVisibility(View.GONE);
            holder.btnNoFeel.setVisibility(View.VISIBLE);
            holder.btnHasFeel.setVisibility(View.VISIBLE);
            holder.llDoSomething.setVisibility(View.GONE);//隐藏底部区域
            holder.btnHasFeel.setEnabled(true);
            holder.btnSayHi.setText("Say Hi");
            // Bottom area gets a 15dp top padding by default; only askPay sets it back to 0.
            holder.llDoSomething.setPadding(0, DensityUtil.dip2px(activity, 15), 0, 0);//默认顶部间距15dp

            String contentStr = "";
            switch (status) {
                case Matching:
                    holder.llDoSomething.setVisibility(View.GONE);
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                    MyLog.v("time", "" + item.getStart_time() * 1000);
                    MyLog.v("time", "" + System.currentTimeMillis());
                    // start_time is in seconds, so it is multiplied by 1000 for a Date and 1800000
                    // ms (30 minutes) is added. A start at 14:10 local time shows 14:40 as the
                    // deadline.
                    contentStr = format.format(new Date(item.getStart_time() * 1000 + 1800000)) + "前\n";
                    // The gender word in the prompt comes from f_gender: 0 selects one word, any
                    // other value the other.
                    contentStr += "将会得到哪位" + (item.getF_gender() == 0 ? "女" : "男") + "\n";
                    contentStr += "生的联系方式呢?";
                    break;
                case chooseFeel: {
                    holder.llDoSomething.setVisibility(View.VISIBLE);
                    contentStr = "茫茫人海\n遇到了你";
                }
                break;
                case waitFeel:
                    // Both feel buttons are hidden while waiting, so only Say Hi shows in the
                    // bottom area.
                    holder.btnHasFeel.setVisibility(View.GONE);
                    holder.btnNoFeel.setVisibility(View.GONE);
                    holder.llDoSomething.setVisibility(View.VISIBLE);
                    contentStr = "静候佳音";
                    break;
                case askPay:
                    // askPay enables the left button only when t_gender is 1. It has no break, so
                    // it falls through to unAskPay and then to bothChooseFeel.
                    if (item.getT_gender() == 1) {
                        holder.btnHasFeel.setEnabled(true);
                    } else {
                        holder.btnHasFeel.setEnabled(false);
                    }
                    holder.llDoSomething.setPadding(0, 0, 0, 0);
                case unAskPay:
                    // Reached by unAskPay and by askPay through fall-through. The buttons turn
                    // grey and become reward and evaluate buttons whose labels depend on f_gender
                    // and t_gender.
                    holder.btnNoFeel.setBackgroundResource(R.drawable.bg_button_grey);
                    holder.btnHasFeel.setBackgroundResource(R.drawable.bg_button_grey);
                    holder.btnHasFeel.setVisibility(View.VISIBLE);
                    holder.btnNoFeel.setVisibility(View.VISIBLE);
                    // f_gender 0 gives "打赏" and any other value gives "求打赏".
                    holder.btnHasFeel.setText((item.getF_gender() == 0 ? "" : "求") + "打赏");
                    holder.btnNoFeel.setText("评价" + (item.getT_gender() == 1 ? "她" : "他"));
                case bothChooseFeel:
                    // Reached by bothChooseFeel, unAskPay and askPay. Only bothChooseFeel gets the
                    // first text; the two pay statuses get the second.
                    holder.llDoSomething.setVisibility(View.VISIBLE);
                    if (status == MatchStatus.bothChooseFeel) {
                        contentStr = "茫茫人海\n遇到了你";
                    } else {
                        contentStr = "哎哟!\n彼此很来电";
                    }
                    break;


                case InoFeel:
                    // Both no-feel states leave the bottom area hidden from the reset above, so
                    // only the text changes.
                    contentStr = "没关系\n好的总在最后";
                    break;
                case OtherNoFeel:
                    contentStr = "别灰心\n天涯何处无芳草";
                    break;

            }
            holder.tvContent.setText(contentStr);
            // With t_gender 1, askPay shows the pay banner and unAskPay relabels the left button
            // to "打赏" whatever f_gender set earlier; every other case keeps the banner hidden.
            if (item.getT_gender() == 1) { //匹配对象是女
                if (status == MatchStatus.askPay) {
                    holder.btnPay.setVisibility(View.VISIBLE);
                    holder.btnPay.setText("对方向你求打赏,打赏可以获得更多她的联系方式");
                } else if (status == MatchStatus.unAskPay) {
                    holder.btnPay.setVisibility(View.GONE);
                    holder.btnHasFeel.setText("打赏");
                } else {
                    holder.btnPay.setVisibility(View.GONE);
                }
            } else {
                holder.btnPay.setVisibility(View.GONE);
            }
            // Listeners are reassigned on every bind so a recycled row never fires for an earlier
            // item. The two choose statuses submit feel; every other status, including Matching
            // and waitFeel, wires reward and evaluation.
            switch (status) {
                case chooseFeel:
                case bothChooseFeel:
                    holder.btnHasFeel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sumbitFeel(item, true);
                        }
                    });
                    holder.btnNoFeel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sumbitFeel(item, false);
                        }
                    });
                    holder.btnNoFeel.setEnabled(true);
                    break;
                case askPay:
                default:
                    // A non-zero f_comment means this match was already evaluated. The label
                    // changes, and the click opens the evaluation list instead of the form.
                    if (item.getF_comment() != 0) {
                        holder.btnNoFeel.setText("已评价");
                    }
                    holder.btnHasFeel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reward(item);
                        }
                    });
                    holder.btnNoFeel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (item.getF_comment() == 0) {
                                // Opens the evaluation form for a result; onActivityResult then
                                // marks this match as evaluated through changeData.
                                startActivityForResult(new Intent(activity, PingjiaActivity.class).putExtra("type", 3).putExtra("id", item.getMatch_id()).putExtra("gender", item.getT_gender()), REQUEST_EVALUATION);
                            } else {
                                startActivity(new Intent(activity, PingjiaListActivity.class).putExtra("touid", item.getT_uid()).putExtra("type", 0));
                            }
                        }
                    });
                    break;
            }
            // A disabled view does not deliver clicks, so the profile listener below only fires
            // for real matches where neither side declined.
            if (item.getMatch_id() == 0 || status == MatchStatus.InoFeel || status == MatchStatus.OtherNoFeel) {
                holder.ivRight.setEnabled(false);
            } else {
                holder.ivRight.setEnabled(true);
            }


            holder.ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Negative user ids never open a profile.
                    if (item.getT_uid() >= 0)
                        UserDetailChoose.choose(activity, item.getT_uid());
                }
            });

            //头像
            int with = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, getResources().getDisplayMetrics());
            GlideManager.glideIntoCircleImageView(activity, ImageUtil.getCustomImageUrl(item.getF_avatar(), with, with), holder.ivLeft, R.drawable.match_default_user_img, null);
            GlideManager.glideIntoCircleImageView(activity, ImageUtil.getCustomImageUrl(item.getT_avatar(), with, with), holder.ivRight, R.drawable.match_default_user_img, null);
            holder.tvLeft.setText(item.getF_username());
            holder.tvRight.setText(item.getT_username());

            holder.btnSayHi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a chat with the row's other user.
                    sayHi(item);
                }
            });


            return convertView;
        }

        /**
         * ViewHolder
         */
        private class ViewHolder {
            /**
             * Child views cached per recycled row so getView skips findViewById after the first
             * inflate.
             */
            ImageView ivLeft, ivRight;
            TextView tvLeft, tvRight, tvContent;
            Button btnSayHi, btnNoFeel, btnHasFeel, btnPay;
            RelativeLayout llDoSomething;
        }
    }


    /**
     * 分享
     *
     * @param holder
     */
    private void share(final MyAdapter.ViewHolder holder, final MyMatchDomain item) {
        //获取分享的参数
        RetrofitManager.httpRequest(RetrofitManager.getService().getMatchShareInfo(UserInfoManager.getAccesstoken(), 1, String.valueOf(item.getMatch_id())),
                new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), 0).show();

                    }

                    @Override
                    public void onNext(String s) {
                        // The reply is parsed as JSON with code and message at the top level and
                        // the share fields under data. Only code 200 opens the share popup.
                        MyLog.v("link", s);
                        try {
                            JSONObject obj = new JSONObject(s);
                            if (obj.getInt("code") != 200) {
                                MyToast.showText(activity, obj.getString("message"), 0).show();
                            } else {
                                String title = obj.getJSONObject("data").optString("title");
                                String desc = obj.getJSONObject("data").optString("desc");
                                String imgUrl = obj.getJSONObject("data").optString("imgUrl");
                                String link = obj.getJSONObject("data").optString("link");

                                // Builds its own SocialShareManager from the server fields instead
                                // of using the activity field.
                                SocialShareManager socialManager = new SocialShareManager(activity);
                                socialManager.setTitle(title);
                                socialManager.setImageUrl(imgUrl);
                                socialManager.setContent(desc);
                                socialManager.setTargetUrl(link);
                                socialManager.setSnsPostListener(new UMShareListener() {
                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        // A completed share records an analytics event tagged with
                                        // platform, source and uid, and uid is "0" when no user
                                        // info is stored.
                                        Map<String, String> map = new HashMap<>();
                                        map.put("share_media", share_media.toString());
                                        map.put("target", "myMatch");
                                        map.put("uid", UserInfoManager.getUserInfo(activity) == null ? "0" : UserInfoManager.getUserInfo(activity).getUid() + "");
                                        MobclickAgent.onEventValue(activity, "1", map, 1);
                                        final String time = Tools.getHttpTime();
                                        // The signature is an MD5 over the token, the same "0" and
                                        // match id values sent in the request, the time and a
                                        // fixed string. The same time is sent with it so both
                                        // sides hash identical input.
                                        final String signature = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + "0" + item.getMatch_id() + "0" + time + "SIGN_SALT_PLACEHOLDER");

                                        //上报分享结果
                                        RetrofitManager.httpRequest(RetrofitManager.getService().afterShare(UserInfoManager.getAccesstoken(), "0", String.valueOf(item.getMatch_id()), 0, time, signature), new Subscriber<String>() {
                                            @Override
                                            public void onCompleted() {
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), 0).show();
                                            }

                                            @Override
                                            public void onNext(String s) {
                                                MyLog.v("json", s);
                                                try {
                                                    JSONObject obj = new JSONObject(s);
                                                    // The share report only surfaces failures; a 200
                                                    // reply is silent.
                                                    if (obj.getInt("code") != 200) {
                                                        MyToast.showText(activity, obj.getString("message"), 0).show();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        MyToast.showText(activity, JsonHandler.getResposeMessage(throwable.getMessage()), 0).show();
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {

                                    }
                                });
                                socialManager.showPopwindow();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 打招呼
     *
     * @param item
     */
    private void sayHi(MyMatchDomain item) {
        // Passes the other user's chat name and profile fields; the SayHi flag marks the chat as
        // started from this screen.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId", item.getT_chat_name());
        intent.putExtra("receive_username", item.getT_username());
        intent.putExtra("receive_avatar", item.getT_avatar());
        intent.putExtra("receive_uid", item.getT_uid());
        intent.putExtra("receive_gender", item.getT_gender());
        intent.putExtra("SayHi", true);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled. A missing id extra becomes 0, and
        // changeData then marks the first entry whose match_id is 0.
        if (resultCode == RESULT_OK && data != null)
            switch (requestCode) {
                case REQUEST_REWARD:
                case REQUEST_EVALUATION:
                    int newId = data.getIntExtra("id", 0);
                    changeData(newId);
                    break;
            }
    }

    private void reward(final MyMatchDomain item) {

        // f_gender 0 opens the reward screen without waiting for a result. Any other value opens
        // the ask-reward screen, whose result returns through REQUEST_REWARD.
        if (item.getF_gender() == 0) {
            startActivity(new Intent(activity, RewardActivity.class).putExtra("tId", item.getT_uid()).putExtra("pUrl", item.getT_avatar()).putExtra("name", item.getT_username()));

        } else {
            startActivityForResult(new Intent(activity, AskRewardActivity.class).putExtra("matchId", item.getMatch_id()).putExtra("touId", item.getT_uid()), REQUEST_REWARD);

        }
    }

    /**
     * hasFeel maps to status 1 and a decline to 2; the same number goes into both the signature
     * and the request, so they always match.
     */
    private void sumbitFeel(final MyMatchDomain item, final boolean hasFeel) {
        String time = Tools.getHttpTime();
        String signature = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + item.getMatch_id() + (hasFeel ? 1 : 2) + time + "SIGN_SALT_PLACEHOLDER");


        RetrofitManager.httpRequest(activity, RetrofitManager.getService().setMatchStatus(UserInfoManager.getAccesstoken(), item.getMatch_id(), hasFeel == false ? 2 : 1, time, signature), new TypeToken<List<MyMatchDomain>>() {
                },
                new Subscriber<List<MyMatchDomain>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), 0).show();
                    }

                    @Override
                    public void onNext(List<MyMatchDomain> domain) {
                        // An empty or null reply leaves the list unchanged.
                        if (domain == null || domain.size() == 0) {
                            return;
                        }
                        // The first returned entry replaces the local entry with the same match_id
                        // at its old position, so the row re-renders with its new feel status. If
                        // no entry matches, nothing changes.
                        MyMatchDomain d = domain.get(0);
                        int y = -1;
                        for (int i = 0; i < list.size(); i++) {
                            MyMatchDomain match = list.get(i);
                            if (d.getMatch_id() == match.getMatch_id()) {
                                y = i;
                                break;
                            }
                        }
                        if (y >= 0) {
                            list.remove(y);
                            list.add(y, d);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }


    /**
     * 设置值
     *
     * @param id Match_id
     */
    private void changeData(int id) {
        // Marks the matching entry as evaluated by setting f_comment to 1, which getView shows as
        // an already-evaluated button. The object is changed in place, so removing and reinserting
        // it at the same index keeps the order.
        MyMatchDomain d = null;
        int y = -1;
        for (int i = 0; i < list.size(); i++) {
            d = list.get(i);
            if (d.getMatch_id() == id) {
                y = i;
                MyLog.v("change", "" + d.getMatch_id());
                d.setF_comment(1);
                break;
            }
        }
        if (y >= 0) {
            list.remove(y);
            list.add(y, d);
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Handles the empty-state button and the title back button. The empty-state button sends a
     * logged-out user to login, a user whose if_show is not 1 to the ranking screen, and everyone
     * else to social binding.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nodata:
                if (!UserInfoManager.isLogin()) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else if (UserInfoManager.getUserInfo(activity).getIf_show() != 1) {
                    activity.startActivity(new Intent(activity, RankingActivity.class));
                } else {
                    activity.startActivity(new Intent(activity, BindSocialActivity.class));
                }
                break;
            case R.id.btn_title_left:
                finish();
                break;
            default:
                break;

        }
    }
}
