/*
 * Shows one chat listing, either an offer (type 1) or a request (any other type), fetched by id,
 * and lets the viewer act on it. onCreate binds the views. initView then reads the "item" or "id"
 * extras, and initData requests the LiaoInfo. Its onNext stores the result and fills the card,
 * price, more-services link, latest review and bottom button, so every later handler depends on
 * liaoInfo having been set there. setBtnView picks the bottom button's behaviour through
 * btnCommit, and its clicks lead to the unpaid-order check, order creation, booking, or the order
 * detail screen. A status broadcast and onNewIntent each rerun part of this flow.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.ChatOrderNum;
import com.garravex.wangwangpei.domain.LiaoInfo;
import com.garravex.wangwangpei.domain.LiaoListItem;
import com.garravex.wangwangpei.factory.DialogFactory;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.TalkCardView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;

public class PeiLiaoDetailActivity extends BaseActivity {
    /**
     * Used in two ways: as the broadcast action the receiver below listens for, and as the extra
     * key handed to TalkOrderDetailActivity. Renaming it changes both.
     */
    public static final String START_TALK_ORDER_DETAIL = "START_TALK_ORDER_DETAIL";
    // 请求签名用的盐值
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";
    @Bind(R.id.tv_peiliao_detail_money)
    TextView tv_money;//价格
    @Bind(R.id.tv_peiliao_detail_money_explan)
    TextView tv_money_explan;//咋玩伴聊的
    @Bind(R.id.tv_peiliao_detail_hao)
    TextView tv_hao;
    @Bind(R.id.tv_peiliao_detail_zhong)
    TextView tv_zhong;
    @Bind(R.id.tv_peiliao_detail_cha)
    TextView tv_cha;
    @Bind(R.id.layout_peiliao_detail_more_comment)
    RelativeLayout layout_more_comment;
    @Bind(R.id.iv_peiliao_detail_comment_img)
    ImageView iv_img;
    @Bind(R.id.tv_peiliao_detail_comment_name)
    TextView tv_comment_name;
    @Bind(R.id.tv_peiliao_detail_comment_time)
    TextView tv_comment_time;
    @Bind(R.id.tv_peiliao_detail_comment_msg)
    TextView tv_comment_msg;
    @Bind(R.id.tv_peiliao_detail_more_server)
    TextView tv_more_server; //所有#的谷丽服务
    @Bind(R.id.layout_peiliao_detail_more_server)
    LinearLayout layout_more_server;

    @Bind(R.id.tv_peiliao_detail_bottom)
    TextView tv_bottom; //伴聊与求聊的底部提示
    @Bind(R.id.talk_star_comment)
    RatingBar talk_star_comment;
    @Bind(R.id.btn_peiliao_detail_bottom)
    Button btn_bottom;

    @Bind(R.id.talk_card_peiliao_detail)
    TalkCardView talkCardView;

    /**
     * Built on first use in showRankDialog and reused after that. payDialog, by contrast, is
     * rebuilt on every call to showPayDialog.
     */
    private Dialog rankDialog;
    private Dialog payDialog;
    /**
     * Created in onCreate, shown at the start of getNoPayOrderList, addChatOrder and
     * addChatBooking, and dismissed in their callbacks.
     */
    private Dialog loadDialog;
    private Dialog jbDialog;
    @Bind(R.id.layout_peiliao_comment)
    LinearLayout layout_comment;
    @Bind(R.id.layout_peiliao_bottom)
    LinearLayout layout_bottom;

    /**
     * Null until initData's onNext runs. Click handlers and the broadcast receiver read it; the
     * title-right click checks it for null first.
     */
    private LiaoInfo liaoInfo;
    /**
     * Fallback listing id from the "id" extra, used only when no "item" extra was passed; it
     * defaults to 0.
     */
    private int id;
    /**
     * The listing passed in by the caller. It takes priority over id in the request and is handed
     * back as the result on back press.
     */
    LiaoListItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pei_liao_detail);
        long time = System.currentTimeMillis() / 1000;
        String accesstoken = UserInfoManager.getAccesstoken();
        MD5.GetMD5Code(accesstoken + "35" + time + SIGN_SALT);
        // Must come after setContentView so the views exist, and before initView and initData,
        // which use the bound fields.
        ButterKnife.bind(this);
        loadDialog = DialogManager.createLoadingDialog(activity, "请稍候. . . ");
        initView();
        initData();

        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(START_TALK_ORDER_DETAIL);
        // Registered here and unregistered in onDestroy, so status updates arrive only while the
        // activity exists.
        registerReceiver(peiliaoDetailReceiver, intentFilter);
    }

    private void initView() {
        // A missing extra leaves item null, which makes initData fall back to id.
        item = (LiaoListItem) getIntent().getSerializableExtra("item");
        id = getIntent().getIntExtra("id", 0);
        setCenter("汪汪聊详情");
        setLeftBtn("");
        setRightBtn(R.drawable.icon_right_more);
    }

    private void initData() {
        // loading() is followed by either nodata() from onError or showContent() at the end of
        // onNext.
        loading();
        // The listing id is sent as a string: item.getId() when item exists, otherwise the int
        // extra. With neither extra the request asks for "0".
        RetrofitManager.httpRequest(this, RetrofitManager.getService().getChatGoodsDeetail(
                UserInfoManager.getAccesstoken(), item == null ? ("" + id) : ("" + item.getId())), new TypeToken<LiaoInfo>() {
        }, new Subscriber<LiaoInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                nodata();
            }

            @Override
            public void onNext(LiaoInfo liaoInfo) {
                // The field is assigned before the set* calls because they all read liaoInfo
                // rather than this parameter.
                PeiLiaoDetailActivity.this.liaoInfo = liaoInfo;
                //发聊卡片
                setTalkCard();
                //金钱的设置
                setMoneyView(liaoInfo.getPrice_text());
                //伴聊被咋玩的
                tv_money_explan.setText(liaoInfo.getRemark());
                //更多服务
                if (liaoInfo.getServer_num() > 0 && UserInfoManager.getUserInfo(activity).getUid() != liaoInfo.getUid()) {
                    setMoreServerView(liaoInfo.getServer_num());
                } else {
                    layout_more_server.setVisibility(View.GONE);
                }
                //评价相关信息
                if (liaoInfo.getChat_assessment().getLast_ass() != null) {
                    setCommentsView(
                            liaoInfo.getChat_assessment().getStar_good(),
                            liaoInfo.getChat_assessment().getStar_med(),
                            liaoInfo.getChat_assessment().getStar_bad()
                    );
                } else {
                    layout_comment.setVisibility(View.GONE);
                }
                //按钮功能相关
                setBtnView();
                // Runs last so the content becomes visible only after every view has been filled.
                showContent();
            }
        });
    }

    private void setTalkCard() {
        talkCardView.setBackgroundColor(Color.WHITE);
        // The card's second and third tags are always hidden on this screen.
        talkCardView.tvTag2.setVisibility(View.GONE);
        talkCardView.tvTag3.setVisibility(View.GONE);
        talkCardView.setStar(liaoInfo.getAss_star());
        talkCardView.setStarNum(liaoInfo.getAss_star_num());
        talkCardView.setIDEnable(liaoInfo.getIs_id_auth() == 1);
        talkCardView.setVoiceCertEnable(liaoInfo.getIs_voice() == 1);
        talkCardView.setTime(DateFomatUtil.timeToText(liaoInfo.getCreate_time()));
        // goods_status 1 marks a stopped listing and gets the "已终止" label; any other status gets
        // an empty label.
        talkCardView.setLeftTag(liaoInfo.getGoods_status() == 1 ? "已终止" : "", 1);
        talkCardView.setName(liaoInfo.getUsername());


        // Gender 0 and type 1 select heCan, gender 0 otherwise selects heLike, and the same type
        // split applies to sheCan and sheLike for any other gender value. The server text is
        // passed to the chosen method.
        if (liaoInfo.getGender() == 0) {//男
            if (liaoInfo.getType() == 1) {//伴聊
                talkCardView.heCan(liaoInfo.getServer());
            } else {
                talkCardView.heLike(liaoInfo.getServer());
            }
        } else {
            if (liaoInfo.getType() == 1) {//伴聊
                talkCardView.sheCan(liaoInfo.getServer());
            } else {
                talkCardView.sheLike(liaoInfo.getServer());
            }
        }

        // Copies each image's file name into a new list for the card's grid. A null or empty list
        // hides the grid instead.
        if (liaoInfo.getImages() != null && liaoInfo.getImages().size() > 0) {
            List<String> imgs = new ArrayList<String>();
            for (int i = 0; i < liaoInfo.getImages().size(); i++) {
                imgs.add(liaoInfo.getImages().get(i).getFname());
            }
            talkCardView.setImages(activity, imgs, true);
        } else {
            talkCardView.grid.setVisibility(View.GONE);
        }

        // Any Throwable from the avatar load is only printed, so the remaining card fields are
        // still set.
        try {
            GlideManager.glideIntoImageView(activity, liaoInfo.getAvatar(), talkCardView.ivAvatar);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Tapping the avatar opens the poster's profile through UserDetailChoose with the poster's
        // uid.
        talkCardView.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailChoose.choose(activity, liaoInfo.getUid());
            }
        });
        talkCardView.setVoice(liaoInfo.getVoice_url());
    }

    @Override
    public void onBackPressed() {
        // Returns the original item with RESULT_OK only when a caller supplied one. When the
        // screen was opened by id alone, no result is set before finishing.
        if (item != null) {
            setResult(RESULT_OK, new Intent().putExtra("item", item));
        }
        finish();
    }

    /**
     * 设置价格信息
     */
    private void setMoneyView(String money) {
        //添加伴聊信息与求聊信息
        if (liaoInfo.getType() == 1) {
            // The price text is formatted into the offer or request string resource, which is then
            // rendered as HTML.
            tv_money.setText(Html.fromHtml(getString(R.string.peiliao_money, money)));
        } else {
            tv_money.setText(Html.fromHtml(getString(R.string.qiuliao_money, money)));
        }
    }

    /**
     * 更多的#服务，，，男生伴聊，女生求聊，男生求聊，女生伴聊
     */
    private void setMoreServerView(final int count) {
        if (liaoInfo.getType() == 1) {//  伴聊
            // Picks 他 for gender 0 and 她 otherwise, and formats it with the service count into the
            // offer or request resource string.
            tv_more_server.setText(Html.fromHtml(getString(R.string.peiliao_more_server, liaoInfo.getGender() == 0 ? "他" : "她", count)));
        } else {
            tv_more_server.setText(Html.fromHtml(getString(R.string.qiuliao_more_server, liaoInfo.getGender() == 0 ? "他" : "她", count)));
        }
        layout_more_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the poster's other services. The current-item extra selects tab 0 for
                // offers (type 1) and tab 1 for anything else.
                startActivity(new Intent(activity, AllTalkActivity.class)
                                .putExtra("ALL_TALK_CG_ID", liaoInfo.getId())
                                .putExtra("ALL_TALK_UID", liaoInfo.getUid() + "")
                                .putExtra("ALL_TALK_CURRENTITEM", liaoInfo.getType() == 1 ? 0 : 1)/*从第一个页面选中那个*/
                );
            }
        });
    }

    /**
     * 评价数量
     */
    private void setCommentsView(int hao, int zhong, int cha) {
        // Each star count is formatted into its own HTML resource string.
        tv_hao.setText(Html.fromHtml(getString(R.string.peiliao_hao, hao)));
        tv_zhong.setText(Html.fromHtml(getString(R.string.peiliao_zhong, zhong)));
        tv_cha.setText(Html.fromHtml(getString(R.string.peiliao_cha, cha)));
        // Declared final so the avatar click listener can capture it. onNext only calls this
        // method after checking that it is non-null.
        final LiaoInfo.Chat_assessment.Last_ass last_ass = liaoInfo.getChat_assessment().getLast_ass();
        tv_comment_name.setText(last_ass.getUsername());
        tv_comment_msg.setText(last_ass.getRemark());
        // create_time arrives as text and is parsed to long before formatting, so it must be
        // numeric; Long.valueOf throws otherwise.
        tv_comment_time.setText(DateFomatUtil.timeToText(Long.valueOf(last_ass.getCreate_time())));
        talk_star_comment.setRating(last_ass.getStar());
        try {
            GlideManager.glideIntoImageView(activity, last_ass.getAvatar(), iv_img);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailChoose.choose(activity, last_ass.getUid());
            }
        });

        // Tapping the review block opens the poster's full review list, passing type 0.
        layout_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, PingjiaListActivity.class).putExtra("touid", liaoInfo.getUid()).putExtra("type", 0));
            }
        });
    }

    /**
     * 设置按钮点击
     */
    private void setBtnView() {
        // Decision tree: a stopped listing shows "已终止发布" and a listing of one's own shows "发布中",
        // and neither branch assigns a handler. For someone else's offer, order_status -1, 1, 3 or
        // 4 gives the free-call button (btnCommit 1) and any other status gives view-order (3).
        // For someone else's request, booking_status -1 gives sign-up (2), 0 gives signed-up (0),
        // and anything else gives view-order (3).
        if (liaoInfo.getGoods_status() == 1) {
            btn_bottom.setText("已终止发布");
            btn_bottom.setBackgroundResource(R.drawable.bg_button_white);
            btn_bottom.setTextColor(getResources().getColor(R.color.c_ff6273));
        } else {
            if(liaoInfo.getUid() == UserInfoManager.getUserInfo(activity).getUid()) {
                btn_bottom.setText("发布中");
                btn_bottom.setBackgroundResource(R.drawable.bg_button_white);
                btn_bottom.setTextColor(getResources().getColor(R.color.c_ff6273));
            } else {
                if (liaoInfo.getType() == 1) {//伴聊信息
                    tv_bottom.setText(getString(R.string.peiliao_btn_tips));
                    // For example, status 0, which addChatOrder sets after creating an order,
                    // falls into the else branch and shows "查看订单".
                    if (liaoInfo.getOrder_status() == -1 || liaoInfo.getOrder_status() == 1 || liaoInfo.getOrder_status() == 3 || liaoInfo.getOrder_status() == 4) {
                        btn_bottom.setBackgroundResource(R.drawable.bg_button_yellow);
                        btn_bottom.setTextColor(0xffffffff);
                        btn_bottom.setText("免费呼叫" + (liaoInfo.getGender() == 0 ? "他" : "她"));
                        btnCommit(1);
                    } else {
                        btn_bottom.setBackgroundResource(R.drawable.bg_button_greens);
                        btn_bottom.setTextColor(0xffffffff);
                        btn_bottom.setText("查看订单");
                        btnCommit(3);

                    }
                } else {//求聊信息
                    tv_bottom.setText(getString(R.string.qiuliao_btn_tips));
                    //免费报名
                    if (liaoInfo.getBooking_status() == -1) {//去报名
                        btn_bottom.setText("免费报名");
                        btn_bottom.setBackgroundResource(R.drawable.bg_button_yellow);
                        btn_bottom.setTextColor(0xffffffff);
                        btnCommit(2);
                    } else if (liaoInfo.getBooking_status() == 0) {//已报名
                        btn_bottom.setText("已报名");
                        btn_bottom.setTextColor(0xffffffff);
                        btn_bottom.setBackgroundColor(getResources().getColor(R.color.bg_gray_false));
                        // The button is made unclickable and then stripped of its listener through
                        // btnCommit(0).
                        btn_bottom.setClickable(false);
                        btnCommit(0);
                    } else {//查看订单
                        btn_bottom.setText("查看订单");
                        btn_bottom.setTextColor(0xffffffff);
                        btn_bottom.setBackgroundResource(R.drawable.bg_button_greens);
                        btnCommit(3);
                    }
                }
            }
        }
    }

    /**
     * 按钮功能
     */
    private void btnCommit(int btnType) {
        // Handler codes: 0 clears the listener, 1 starts the call flow, 2 starts the booking flow,
        // and 3 opens the order detail. Any other value leaves the current listener in place.
        if (btnType == 0) {
            btn_bottom.setOnClickListener(null);
        } else if (btnType == 1) {
            btn_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users who are not logged in go to the login screen. Logged-in users with
                    // if_show 1 go through the unpaid-order check before an order is created;
                    // anyone else gets the verification prompt.
                    if (!UserInfoManager.isLogin()) {
                        startActivity(new Intent(activity, LoginActivity.class));
                    } else {
                        //校验是否存在未完成订单
                        if (UserInfoManager.getUserInfo(activity).getIf_show()== 1) {
                            getNoPayOrderList("" + liaoInfo.getUid(), liaoInfo.getGender());
                        } else {
                            showRankDialog(1);
                        }
                    }
                }
            });
        } else if (btnType == 2) {
            btn_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserInfoManager.isLogin()) {
                        startActivity(new Intent(activity, LoginActivity.class));
                    } else {
                        // Same gate as the call flow, except that a verified user books directly
                        // without an order check.
                        if (UserInfoManager.getUserInfo(activity).getIf_show()== 1) {
                            addChatBooking();
                        } else {
                            showRankDialog(2);
                        }
                    }
                }
            });
        } else if (btnType == 3) {
            btn_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, TalkOrderDetailActivity.class);
                    // order_sn is stored as a string and parsed to long here. It comes either from
                    // the server data or from addChatOrder's response.
                    intent.putExtra("TALK_ORDER_DETAIL_SN", Long.valueOf(liaoInfo.getOrder_sn()));
                    intent.putExtra("TALK_ORDER_DETAIL_TITLE", liaoInfo.getUsername());
                    intent.putExtra("TALK_ORDER_DETAIL_TYPE", liaoInfo.getType());
                    // 设置TalkOrderDetailActivity状态
                    intent.putExtra(START_TALK_ORDER_DETAIL, 12);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 颜值认证弹窗提醒
     */
    private void showRankDialog(int btnType) {
        if (rankDialog == null) {
            rankDialog = DialogManager.createCommonDialog(activity, "认证提醒", "您未通过颜值认证，是否现在去认证？", new DialogManager.CommonDialogClickListener() {
                @Override
                public void sureClick() {
                    startActivity(new Intent(activity, RankingActivity.class));
                    rankDialog.dismiss();
                }

                @Override
                public void cancelClick() {
                    rankDialog.dismiss();
                }
            }, true);
            ((TextView) rankDialog.findViewById(R.id.tv_dialog_buttom_left)).setText("取消");
            ((TextView) rankDialog.findViewById(R.id.tv_dialog_buttom_right)).setText("立即认证");
        }
        // Skips show() if the dialog is already visible, so repeated taps do not stack it.
        if (!rankDialog.isShowing()) {
            rankDialog.show();
        }
    }

    /**
     * 去支付订单提醒
     */
    private void showPayDialog(final List<ChatOrderNum> numList, int gender) {
        // Built anew on each call. Confirming opens the first order in numList, which the caller
        // has already checked is non-empty.
        payDialog = DialogManager.createCommonDialog(activity, "订单提醒", getString(R.string.dialog_pay_tips, gender == 0 ? "他" : "她"), new DialogManager.CommonDialogClickListener() {
            @Override
            public void sureClick() {
                final ChatOrderNum item = numList.get(0);
                Intent intent = new Intent(activity, TalkOrderDetailActivity.class);
                intent.putExtra("TALK_ORDER_DETAIL_SN", Long.valueOf(item.getOrder_sn()));
                intent.putExtra("TALK_ORDER_DETAIL_TITLE", item.getUsername());
                // Tells the order detail screen it was opened from this payment prompt.
                intent.putExtra("TALK_ORDER_DETAIL_4_PEILIAO_DIALOG", true);
                startActivity(intent);
                payDialog.dismiss();
            }

            @Override
            public void cancelClick() {
                payDialog.dismiss();
            }
        }, true);
        ((TextView) payDialog.findViewById(R.id.tv_dialog_buttom_left)).setText("取消");
        ((TextView) payDialog.findViewById(R.id.tv_dialog_buttom_right)).setText("去看看");
        if (!payDialog.isShowing()) {
            payDialog.show();
        }
    }

    /**
     * 获取未支付的订单数量
     */
    private void getNoPayOrderList(String touid, final int gender) {
        loadDialog.show();
        long time = System.currentTimeMillis() / 1000;
        // The sign is built from the access token, the literal "2", the target uid, the seconds
        // timestamp and the salt, in that order. The same time value is also sent in the request,
        // so both must come from this one reading.
        String sign = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + "2" + touid + time + SIGN_SALT);
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().postGetOrderNum(UserInfoManager.getAccesstoken(), 20, "" + touid, time, sign), new TypeToken<List<ChatOrderNum>>() {
        }, new Subscriber<List<ChatOrderNum>>() {
            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
                MyToast.showText(activity, "呼叫失败，请重新呼叫！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(List<ChatOrderNum> list) {
                loadDialog.dismiss();
                // A null or empty list means there is no unfinished order, so a new order is
                // created. Otherwise the user is prompted to look at the existing one first.
                if (list == null || list.size() == 0) {//不存在未完成订单
                    addChatOrder();
                } else {
                    showPayDialog(list, gender);
                }
            }
        });
    }

    /**
     * 伴聊
     */
    private void addChatOrder() {
        loadDialog.show();
        long time = System.currentTimeMillis() / 1000;
        // The sign is the access token, the listing id, the seconds timestamp and the salt
        // concatenated; the same time is sent with the request.
        String sign = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + liaoInfo.getId() + time + SIGN_SALT);
        // This overload takes no TypeToken, and the subscriber receives the raw response string,
        // which onNext parses itself.
        RetrofitManager.httpRequest(RetrofitManager.getService().postAddChatOrder(
                        UserInfoManager.getAccesstoken(), liaoInfo.getId(), time, sign),
                new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // The loading dialog is dismissed in both onCompleted and onError, so it
                        // closes whichever way the request ends.
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            Logger.v(s);
                            // Only code 200 counts as success. Then the button switches to
                            // view-order, order_sn is read from data.info, and order_status is set
                            // to 0 so that a later setBtnView still shows view-order; the handler
                            // becomes type 3.
                            if (obj.optInt("code") != 200) {
                                MyToast.showText(activity, "呼叫失败，请重新呼叫！", Toast.LENGTH_SHORT).show();
                            } else {
                                btn_bottom.setBackgroundResource(R.drawable.bg_button_greens);
                                btn_bottom.setText("查看订单");
                                JSONObject dataObj = obj.getJSONObject("data");
                                liaoInfo.setOrder_sn(dataObj.getJSONObject("info").optString("order_sn"));
                                liaoInfo.setOrder_status(0);
                                btnCommit(3);
                            }
                        } catch (Exception e) {
                            // A malformed response is only printed, and the button keeps its
                            // previous state.
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * 求聊，报名
     */
    private void addChatBooking() {
        loadDialog.show();
        long time = System.currentTimeMillis() / 1000;
        String sign = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + liaoInfo.getId() + time + SIGN_SALT);
        RetrofitManager.httpRequest(RetrofitManager.getService().postAddChatBooking(
                        UserInfoManager.getAccesstoken(), liaoInfo.getId(), time, sign),
                new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            // On code 200 the button turns grey, reads "已报名", and has its listener
                            // removed.
                            if (obj.optInt("code") != 200) {
                                MyToast.showText(activity, "报名失败，请重新报名！", Toast.LENGTH_SHORT).show();
                            } else {
                                btn_bottom.setBackgroundColor(getResources().getColor(R.color.bg_gray_false));
                                btn_bottom.setText("已报名");
                                //已报名
                                btnCommit(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    //接受按钮改文案的广播
    public BroadcastReceiver peiliaoDetailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(START_TALK_ORDER_DETAIL)) {
                int status = intent.getIntExtra("status", -2);
                if (status != -2) {
                    liaoInfo.setOrder_status(status);
                    setBtnView();
                }
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 必须调用次方法了穿过来的新Intent才能被保存
        setIntent(intent);
        // Rereads item and id from the new intent and fetches the listing again, so the screen
        // shows whatever the new intent points to.
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title-bar back button finishes without setting a result, unlike onBackPressed.
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right:
                // Reporting is offered only after the data has loaded, because the report needs
                // the listing id.
                if (liaoInfo != null) {
                    if (jbDialog == null) {
                        // The report dialog is built once. Its confirm action opens JubaoActivity
                        // with type 3 and the listing id as target_id.
                        jbDialog = DialogFactory.createReportDialog(activity, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jbDialog.dismiss();
                                startActivity(new Intent(activity, JubaoActivity.class)
                                                .putExtra("type", 3)
                                                .putExtra("target_id", liaoInfo.getId())
                                );
                            }
                        });
                    }
                    jbDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(peiliaoDetailReceiver);
    }
}
