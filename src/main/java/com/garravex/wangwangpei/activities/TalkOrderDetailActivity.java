/*
 * Shows one chat order's details and offers the actions its status allows. onCreate reads the
 * order number, type, list position and red-dot flag from the launching Intent, binds views, and
 * calls initData. initData fetches a ChatOrderInfo, and its onNext stores it in orderInfo and
 * drives setTalkCard, setLeftTag, setBottomView, setCommentView and setMoneyView. setBottomView
 * rebuilds the bottom buttons for the status, and their handlers post signed requests or open the
 * pay, review and chat screens. Success callbacks and onActivityResult update orderInfo's status
 * and then rerun setBottomView and setLeftTag, so the card tag and the buttons stay consistent.
 * finish reports the last known status back by broadcast.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.ChatOrderInfo;
import com.garravex.wangwangpei.domain.ChatOrderListItem;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.TalkCardView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 订单详情
 */
public class TalkOrderDetailActivity extends BaseActivity {


    /**
     * Order number taken from the Intent. It is -1 when the extra is missing, and that value is
     * what getOrderInfo receives.
     */
    private long order_sn;
    /**
     * Starts as the Intent's value and is replaced in onNext by the server's ltype. After that,
     * setTalkCard and setMoneyView branch on 1 versus any other value.
     */
    private int type; //约聊类型

    /**
     * Null until initData's onNext runs. finish checks for null; every button handler and setter
     * assumes it is already set, which holds because the buttons stay hidden until setBottomView
     * has run.
     */
    private ChatOrderInfo orderInfo; // 订单详情

    /**
     * Assigned by the generated ViewBinder, which writes these fields directly, so they must keep
     * package access.
     */
    @Bind(R.id.btn_talk_order_detail_bottom)
    Button btn_bottom;  //底部单个按钮

    @Bind(R.id.layout_talk_order_detail_bottom)
    LinearLayout layout_bottom; // 两个按钮

    @Bind(R.id.btn_talk_order_detail_left)
    Button btn_bottom_left; // 左侧按钮

    @Bind(R.id.btn_talk_order_detail_right)
    Button btn_bottom_right; //开始聊天

    @Bind(R.id.tv_talk_order_detail_tips)
    TextView tv_tips; // 付款提醒

    @Bind(R.id.tv_talk_order_detail_money)
    TextView tv_money; // 金额

    @Bind(R.id.tv_talk_order_detail_money_explan)
    TextView tv_explan; // 支付说明

    @Bind(R.id.talk_card_talk_order_detail)
    TalkCardView talkCardView; //聊天首页卡片view

    @Bind(R.id.iv_peiliao_detail_comment_img)
    ImageView iv_img; // 评论头像

    @Bind(R.id.tv_peiliao_detail_comment_name)
    TextView tv_comment_name; // 评论姓名

    @Bind(R.id.tv_peiliao_detail_comment_time)
    TextView tv_comment_time; // 评论时间

    @Bind(R.id.tv_peiliao_detail_comment_msg)
    TextView tv_comment_msg; // 评论内容

    @Bind(R.id.tv_peiliao_detail_hao)
    TextView tv_hao;

    @Bind(R.id.tv_peiliao_detail_zhong)
    TextView tv_zhong;

    @Bind(R.id.tv_peiliao_detail_cha)
    TextView tv_cha;

    @Bind(R.id.talk_star_comment)
    RatingBar talk_star_comment;

    @Bind(R.id.layout_peiliao_comment)
    LinearLayout layout_comment;


    /**
     * Created in initView. Each signed request shows it first and dismisses it in onCompleted or
     * onError.
     */
    private Dialog loadDialog; //请稍后

    private boolean read_red;
    /**
     * Passed unchanged to getOrderInfo. Only the exact string "1" turns on read_red in onNext and
     * adds ORDER_READ_RED to the list broadcast in finish.
     */
    private String is_show_red; //是否显示小红点

    /**
     * Built lazily by initCancelOrderDialog on the first cancel click and reused after that.
     */
    private Dialog cancelOrderDialog; // 取消订单dialog
    /**
     * The reorder path writes this extra when it opens a new detail screen; onCreate does not read
     * it.
     */
    public static final String TALK_ORDER_DETAIL_TITLE = "TALK_ORDER_DETAIL_TITLE";
    public static final String TALK_ORDER_DETAIL_SN = "TALK_ORDER_DETAIL_SN";
    public static final String TALK_ORDER_DETAIL_TYPE = "TALK_ORDER_DETAIL_TYPE";
    public static final String TALK_ORDER_DETAIL_READ_RED = "TALK_ORDER_DETAIL_READ_RED";
    /**
     * Read when the pay button is clicked and forwarded to PayActivity. When it is true, this
     * screen closes right after launching payment.
     */
    public static final String TALK_ORDER_DETAIL_4_PEILIAO_DIALOG = "TALK_ORDER_DETAIL_4_PEILIAO_DIALOG";

    public static final int TALK_ORDER_DETAIL_PEILIAO = 1;

    //未支付订单列表
    public static final int TALK_ORDER_PAY_LIST = 17;

    //单个订单支付
    public static final int TALK_ORDER_PAY_ONE = 18;

    //评价
    public static final int TALK_ORDER_PINGJIA = 19;

    /**
     * Index of the order in the list that opened this screen. It stays -1 when no "position" extra
     * was sent, and then finish sends no list broadcast.
     */
    private int position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. setContentView must come before ButterKnife.bind, and bind before
        // initView, which touches bound views. initView runs before initData, so loadDialog exists
        // before any handler can use it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_order_detail);
        ButterKnife.bind(this);
        order_sn = getIntent().getLongExtra(TALK_ORDER_DETAIL_SN, -1);
        type = getIntent().getIntExtra(TALK_ORDER_DETAIL_TYPE, -1);
        position = getIntent().getIntExtra("position", -1);
        is_show_red = getIntent().getStringExtra(TALK_ORDER_DETAIL_READ_RED);
        initView();
        initData();
    }

    /**
     * loading, showContent and netError come from BaseActivity and switch the page between its
     * loading, content and error states. A failed fetch ends in netError and leaves orderInfo
     * null.
     */
    private void initData() {
        loading();
        RetrofitManager.httpRequest(this,
                RetrofitManager.getService().getOrderInfo(UserInfoManager.getAccesstoken(), order_sn, is_show_red),
                new TypeToken<ChatOrderInfo>() {
                }, new Subscriber<ChatOrderInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        netError();
                    }

                    @Override
                    public void onNext(ChatOrderInfo info) {
                        // Must be stored before the calls below, because every one of them reads
                        // the field rather than the info parameter.
                        orderInfo = info;
                        // Replaces the Intent's type with the server's ltype, so setTalkCard and
                        // setMoneyView below follow the server value.
                        type = info.getInfo().getLtype();
                        setTalkCard();
                        setLeftTag(info.getInfo().getStatus());
                        setBottomView(info.getInfo().getStatus());

                        //订单评价显示
                        if (info.getAssessment() != null) {
                            // The review block is filled only when the response carries an
                            // assessment; otherwise the whole block is hidden.
                            setCommentView();
                        } else {
                            layout_comment.setVisibility(View.GONE);
                        }
                        setMoneyView(info.getInfo().getPrice_text());
                        tv_explan.setText(info.getInfo().getRemark());

                        // Switched to the content state only after every view has been filled, so
                        // the partly filled page is never shown.
                        showContent();
                        if ("1".equals(is_show_red)) {
                            read_red = true;
                        }
                    }
                });
    }

    /**
     * The bottom views start hidden, so nothing is clickable until setBottomView picks what to
     * show from the fetched status.
     */
    private void initView() {
        setCenter("订单详情");
        loadDialog = DialogManager.createLoadingDialog(activity, "请稍候. . . ");
        // The left title button has its id handled in onClick, where it closes the screen.
        setLeftBtn("");
        //底部button 默认隐藏,根据订单状态显示
        tv_tips.setVisibility(View.GONE);
        layout_bottom.setVisibility(View.GONE);

    }

    /**
     * Fills the card from orderInfo. Tags 2 and 3 are hidden, and the name, stars, review count,
     * ID and voice badges and the relative creation time are set. The server line uses gender and
     * type, images are added only when present, the avatar opens the user's profile, and the voice
     * URL is set last.
     */
    private void setTalkCard() {
        talkCardView.setBackgroundColor(Color.WHITE);
        talkCardView.tvTag2.setVisibility(View.GONE);
        talkCardView.tvTag3.setVisibility(View.GONE);
        talkCardView.setName(orderInfo.getInfo().getUsername());
        talkCardView.setStar(orderInfo.getInfo().getAss_star());
        talkCardView.setStarNum(orderInfo.getInfo().getAss_star_num());
        // Badges are enabled only for the exact value 1; any other value turns them off.
        talkCardView.setIDEnable(orderInfo.getInfo().getIs_id_auth() == 1);
        talkCardView.setVoiceCertEnable(orderInfo.getInfo().getIs_voice() == 1);
        talkCardView.setTime(DateFomatUtil.timeToText(orderInfo.getInfo().getCreate_time()));
        //男性，type=1 heCan ；type=2 heLike
        if (orderInfo.getInfo().getGender() == 0) {
            // Gender 0 uses the he* calls and any other gender the she* calls. Type 1 uses *Can
            // and any other type uses *Like. For example, gender 1 with type 2 calls
            // sheLike(server).
            if (type == 1)
                talkCardView.heCan(orderInfo.getInfo().getServer());
            else
                talkCardView.heLike(orderInfo.getInfo().getServer());
        } else {
            if (type == 1)
                talkCardView.sheCan(orderInfo.getInfo().getServer());
            else
                talkCardView.sheLike(orderInfo.getInfo().getServer());
        }
        //img
        if (orderInfo.getInfo().getImages() != null && orderInfo.getInfo().getImages().size() > 0) {
            // Collects each image's fname in order. setImages is skipped entirely for a null or
            // empty image list.
            List<String> imgs = new ArrayList<>();
            for (int i = 0; i < orderInfo.getInfo().getImages().size(); i++) {
                imgs.add(orderInfo.getInfo().getImages().get(i).getFname());
            }
            talkCardView.setImages(activity, imgs, true);
        }
        // A failure while loading the avatar is only logged, so the rest of the card, including
        // the click listener and voice, is still set up.
        try {
            GlideManager.glideIntoImageView(activity, orderInfo.getInfo().getAvatar(), talkCardView.ivAvatar);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        talkCardView.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailChoose.choose(activity, orderInfo.getInfo().getUid());
            }
        });
        talkCardView.setVoice(orderInfo.getInfo().getVoice_url());
    }

    @Override
    public void onClick(View v) {
        // Only the title's left button is handled here; clicks on any other id fall through with
        // no effect.
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
        }
    }

    /**
     * Creates the confirm dialog once. Confirming closes it, shows the loader and posts a signed
     * cancel. A reply with code 200 sets status 1 and redraws the tag and the buttons. Any other
     * code shows a retry toast. A reply that is not JSON is only logged, with no toast. The loader
     * is closed by onCompleted or onError.
     */
    private void initCancelOrderDialog() {
        if (cancelOrderDialog == null) {
            cancelOrderDialog = DialogManager.createCommonDialog(this, "", "确定要取消订单吗？"
                    , new DialogManager.CommonDialogClickListener() {
                        @Override
                        public void sureClick() {
                            cancelOrderDialog.dismiss();
                            loadDialog.show();
                            // Request time in whole seconds, truncated by the integer division;
                            // for example 5,999 ms gives 5. The same value goes both into the
                            // digest and into the request.
                            final long calltime = System.currentTimeMillis() / 1000;
                            // The signature is the MD5 of the access token, order number, calltime
                            // and a fixed suffix, concatenated as strings in that order. The
                            // accept and pay-reminder requests repeat this exact recipe.
                            String md5 = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + orderInfo.getInfo().getOrder_sn() + calltime + "SIGN_SECRET_PLACEHOLDER");
                            RetrofitManager.httpRequest(RetrofitManager.getService().postOrderCancel(UserInfoManager.getAccesstoken(), orderInfo.getInfo().getOrder_sn(), calltime, md5),
                                    new Subscriber<String>() {
                                        @Override
                                        public void onCompleted() {
                                            loadDialog.dismiss();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            loadDialog.dismiss();
                                            MyToast.showText(activity, "取消失败，请重新取消！", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onNext(String s) {
                                            try {
                                                JSONObject obj = new JSONObject(s);
                                                // optInt returns 0 when "code" is absent, so a reply
                                                // without a code counts as a failure.
                                                if (obj.optInt("code") != 200) {
                                                    MyToast.showText(activity, "取消失败，请重新取消！", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    // The model is updated before the views, so a later
                                                    // finish broadcast reports status 1.
                                                    orderInfo.getInfo().setStatus(1);
                                                    setBottomView(1);
                                                    setLeftTag(1);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void cancelClick() {
                            cancelOrderDialog.dismiss();
                        }
                    }, true);
        }
    }

    private void setBottomView(int status) {
        // Every call first resets the title's right button and hides all three bottom areas. This
        // way a redraw after a status change never leaves the previous status's buttons showing. A
        // status outside 0, 1, 2, 5 and 6 leaves everything hidden.
        btnRight.setOnClickListener(null);
        setRightBtn("");
        btn_bottom.setVisibility(View.GONE);
        layout_bottom.setVisibility(View.GONE);
        tv_tips.setVisibility(View.GONE); //提醒付款
        //订单状态 status:0 待接受, 1 已取消, 2 待付款, 5 待评价, 6 已评价
        switch (status) {
            case 0:
                btn_bottom.setVisibility(View.VISIBLE);

                // For a waiting order, ltype 1 gets a grey cancel button; any other ltype gets a
                // green accept button.
                if (orderInfo.getInfo().getLtype() == 1) {
                    //陪聊
                    btn_bottom.setText("取消订单");
                    btn_bottom.setBackgroundResource(R.drawable.bg_button_grays);
                    btn_bottom.setTextColor(Color.WHITE);
                    btn_bottom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog must be created before show. initCancelOrderDialog does
                            // nothing after its first call.
                            initCancelOrderDialog();
                            cancelOrderDialog.show();
                        }
                    });
                } else {
                    //求聊
                    btn_bottom.setText("接受并开聊");
                    btn_bottom.setBackgroundResource(R.drawable.bg_button_greens);
                    btn_bottom.setTextColor(Color.WHITE);
                    btn_bottom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Accepting posts a signed start request. On code 200 the order moves
                            // to status 2, the views are redrawn, and the chat opens at once.
                            // Other codes and failures only toast.
                            loadDialog.show();
                            final long calltime = System.currentTimeMillis() / 1000;
                            String md5 = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + orderInfo.getInfo().getOrder_sn() + calltime + "SIGN_SECRET_PLACEHOLDER");
                            RetrofitManager.httpRequest(RetrofitManager.getService().postOrderStart(UserInfoManager.getAccesstoken(), orderInfo.getInfo().getOrder_sn(), calltime, md5),
                                    new Subscriber<String>() {
                                        @Override
                                        public void onCompleted() {
                                            loadDialog.dismiss();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            MyToast.showText(activity, "接受失败，请重新接受！", Toast.LENGTH_SHORT).show();
                                            loadDialog.dismiss();
                                        }

                                        @Override
                                        public void onNext(String s) {
                                            try {
                                                JSONObject obj = new JSONObject(s);
                                                if (obj.optInt("code") != 200) {
                                                    MyToast.showText(activity, "接受失败，请重新接受！", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    orderInfo.getInfo().setStatus(2);
                                                    setBottomView(2);
                                                    setLeftTag(2);
                                                    gotoChat(); //直接跳聊天
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    });
                }
                break;
            case 1:
                // A cancelled order shows a static label, and its click listener is cleared so it
                // does nothing.
                btn_bottom.setVisibility(View.VISIBLE);
                btn_bottom.setText("订单已取消");
                btn_bottom.setTextColor(getResources().getColor(R.color.c_ff6273));
                btn_bottom.setBackgroundResource(R.drawable.bg_button_white);
                btn_bottom.setOnClickListener(null);
                break;
            case 2:
                // Status 2 always uses the two-button row. The title's right button and the tips
                // line differ by ltype.
                layout_bottom.setVisibility(View.VISIBLE); //显示两个按钮
                if (orderInfo.getInfo().getLtype() == 1) {
                    //陪聊
                    layout_bottom.setVisibility(View.VISIBLE);
                    // The title's right button opens the reject screen with the order number,
                    // server text and price text.
                    setRightBtn("拒绝付款");
                    btnRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(activity, ChatOrderRejectActivity.class)
                                    .putExtra("ORDER_REJECT_ORDER_SN", orderInfo.getInfo().getOrder_sn())
                                    .putExtra("ORDER_SERVER", orderInfo.getInfo().getServer())
                                    .putExtra("ORDER_PRICE_TEXT", orderInfo.getInfo().getPrice_text()));
                        }
                    });
                    tv_tips.setText(Html.fromHtml(getString(R.string.talk_order_detail_pay_tips)));
                    // The listener is cleared so the pay tips stay plain text and are not
                    // clickable in this case.
                    tv_tips.setOnClickListener(null);
                    tv_tips.setVisibility(View.VISIBLE);
                    btn_bottom_left.setText("去付款");
                    btn_bottom_left.setBackgroundResource(R.drawable.bg_button_reds);
                    btn_bottom_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The extra is read at click time from the Intent that opened this
                            // screen.
                            boolean is4PeiLiaoDialog = getIntent().getBooleanExtra(TALK_ORDER_DETAIL_4_PEILIAO_DIALOG, false);

                            // The request code is TALK_ORDER_PINGJIA, so a RESULT_OK from
                            // PayActivity is handled by that branch of onActivityResult.
                            startActivityForResult(new Intent(activity, PayActivity.class)
                                            .putExtra("touId", orderInfo.getInfo().getUid())
                                            .putExtra("pUrl", orderInfo.getInfo().getAvatar())
                                            .putExtra("name", orderInfo.getInfo().getUsername())
                                            .putExtra("amount", Double.parseDouble(orderInfo.getInfo().getPrice()))
                                            .putExtra("order_sn", orderInfo.getInfo().getOrder_sn())
                                            .putExtra("gender", orderInfo.getInfo().getGender())
                                            .putExtra("pay_type", 1)
                                            .putExtra(TALK_ORDER_DETAIL_4_PEILIAO_DIALOG, is4PeiLiaoDialog)
                                    , TALK_ORDER_PINGJIA);
                            // When true, this screen closes right after launching payment. finish
                            // still sends its broadcast with the current status.
                            if (is4PeiLiaoDialog) {
                                finish();
                            }
                        }
                    });
                    btn_bottom_right.setText("开始聊天");
                    btn_bottom_right.setBackgroundResource(R.drawable.bg_button_yellow);
                    btn_bottom_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoChat();
                        }
                    });
                } else {
                    // Only when is_reject is 1 does this side see tips, and tapping them opens the
                    // reject screen with ORDER_COMPLAINT set to 1.
                    if (orderInfo.getInfo().getIs_reject() == 1) {
                        //操作提示tips
                        tv_tips.setText(Html.fromHtml(getString(R.string.talk_order_detail_rec_tips)));
                        tv_tips.setVisibility(View.VISIBLE);
                        tv_tips.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(activity, ChatOrderRejectActivity.class)
                                        .putExtra("ORDER_REJECT_ORDER_SN", orderInfo.getInfo().getOrder_sn())
                                        .putExtra("ORDER_COMPLAINT", 1));
                            }
                        });
                    }
                    //显示两个按钮
                    btn_bottom_left.setText("提醒Ta付款");
                    btn_bottom_left.setBackgroundResource(R.drawable.bg_button_reds);
                    btn_bottom_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The pay reminder posts a signed request and only toasts the outcome.
                            // The order's status and the buttons stay as they are.
                            loadDialog.show();
                            final long calltime = System.currentTimeMillis() / 1000;
                            String md5 = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + orderInfo.getInfo().getOrder_sn() + calltime + "SIGN_SECRET_PLACEHOLDER");
                            RetrofitManager.httpRequest(RetrofitManager.getService().postOrderPayRemind(UserInfoManager.getAccesstoken(), orderInfo.getInfo().getOrder_sn(), calltime, md5),
                                    new Subscriber<String>() {
                                        @Override
                                        public void onCompleted() {
                                            loadDialog.dismiss();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            loadDialog.dismiss();
                                            MyToast.showText(activity, "提醒失败，请重新提醒！", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onNext(String s) {
                                            try {
                                                JSONObject obj = new JSONObject(s);
                                                Logger.v(s);
                                                if (obj.optInt("code") != 200) {
                                                    MyToast.showText(activity, "提醒失败，请重新提醒！", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    MyToast.showText(activity, "提醒成功！", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    });
                    btn_bottom_right.setText("开始聊天");
                    btn_bottom_right.setBackgroundResource(R.drawable.bg_button_yellow);
                    btn_bottom_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoChat();
                        }
                    });
                }
                break;
            case 5:
                // The review screen gets type 2, the order number as id, and the gender. paytype 1
                // is added only for ltype 1. A RESULT_OK comes back to onActivityResult as
                // TALK_ORDER_PINGJIA.
                btn_bottom.setVisibility(View.VISIBLE);
                btn_bottom.setText("去评价");
                btn_bottom.setBackgroundResource(R.drawable.bg_button_reds);
                btn_bottom.setTextColor(Color.WHITE);
                btn_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(activity, PingjiaActivity.class)
                                .putExtra("type", 2).putExtra("id", orderInfo.getInfo().getOrder_sn())
                                .putExtra("gender", orderInfo.getInfo().getGender());
                        //陪聊评价
                        if (orderInfo.getInfo().getLtype() == 1)
                            it.putExtra("paytype", 1);
                        startActivityForResult(it, TALK_ORDER_PINGJIA);
                    }
                });
                break;
            case 6:
                btn_bottom.setVisibility(View.VISIBLE);
                // Reordering is offered only when is_again_order is exactly "1" and ltype is 1.
                // Otherwise a grey label with no listener is shown.
                if ("1".equals(orderInfo.getInfo().getIs_again_order()) && orderInfo.getInfo().getLtype() == 1) {
                    btn_bottom.setText("再次下单");
                    btn_bottom.setBackgroundResource(R.drawable.bg_button_greens);
                    btn_bottom.setTextColor(Color.WHITE);
                    btn_bottom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("==log==", position + "...." + orderInfo.getInfo().getStatus());
                            loadDialog.show();
                            final long calltime = System.currentTimeMillis() / 1000;
                            // This signature uses cg_id in place of the order number, matching the
                            // cg_id sent to postAddChatOrder.
                            String md5 = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + orderInfo.getInfo().getCg_id() + calltime + "SIGN_SECRET_PLACEHOLDER");
                            RetrofitManager.httpRequest(RetrofitManager.getService().postAddChatOrder(UserInfoManager.getAccesstoken(), orderInfo.getInfo().getCg_id(), calltime, md5),
                                    new Subscriber<String>() {
                                        @Override
                                        public void onCompleted() {
                                            loadDialog.dismiss();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            loadDialog.dismiss();
                                            MyToast.showText(activity, "下单失败，请重新下单！", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onNext(String s) {
                                            try {
                                                JSONObject obj = new JSONObject(s);
                                                if (obj.optInt("code") != 200) {
                                                    MyToast.showText(activity, "下单失败，请重新下单！", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    // This local holds the new order parsed from the
                                                    // reply and hides the field inside this block.
                                                    final ChatOrderInfo orderInfo = JsonHandler.getObject(obj, new TypeToken<ChatOrderInfo>() {
                                                    });
                                                    // The new screen gets no position or
                                                    // START_TALK_ORDER_DETAIL extra, so its own finish
                                                    // sends no broadcast.
                                                    startActivity(new Intent(activity, TalkOrderDetailActivity.class)
                                                            .putExtra(TALK_ORDER_DETAIL_TITLE, orderInfo.getInfo().getUsername())
                                                            .putExtra(TALK_ORDER_DETAIL_SN, orderInfo.getInfo().getOrder_sn())
                                                            .putExtra(TALK_ORDER_DETAIL_TYPE, Integer.valueOf(orderInfo.getInfo().getLtype())));
                                                    // Closing this screen still broadcasts the old
                                                    // order's status to the list that opened it.
                                                    finish();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    });
                } else {
                    btn_bottom.setText("已评价");
                    btn_bottom.setBackgroundColor(getResources().getColor(R.color.bg_gray_false));
                    btn_bottom.setTextColor(Color.WHITE);
                    btn_bottom.setOnClickListener(null);
                }
                break;
        }
    }

    private void setLeftTag(int status) {
        //订单状态 status:0 待接受, 1 已取消, 2 待付款, 5 待评价, 6 已评价
        switch (status) {
            case 0:
                if (orderInfo.getInfo().getLtype() == 1) {
                    //陪聊订单，待接收
                    talkCardView.setLeftTag("待Ta接受", 0);
                } else {
                    //求聊订单 待接收
                    talkCardView.setLeftTag("待接受", 0);
                }
                break;
            case 1:
                talkCardView.setLeftTag("已取消", 3);
                break;
            case 2:
                if (orderInfo.getInfo().getLtype() == 1) {
                    //需要付款
                    talkCardView.setLeftTag("待付款", 1);

                } else {
                    //求聊
                    talkCardView.setLeftTag("Ta未付款", 1);
                }
                break;
            case 5:
                talkCardView.setLeftTag("待评价", 2);
                break;
            case 6:
                talkCardView.setLeftTag("已评价", 3);
                break;
        }
    }

    private void setCommentView() {
        // Fills the review block from the assessment.
        tv_comment_name.setText(orderInfo.getAssessment().getUsername());
        tv_comment_msg.setText(orderInfo.getAssessment().getRemark());
        // create_time goes through Long.valueOf, so it must be a numeric string, or a
        // NumberFormatException escapes into onNext.
        tv_comment_time.setText(DateFomatUtil.timeToText(Long.valueOf(orderInfo.getAssessment().getCreate_time())));
        talk_star_comment.setRating(orderInfo.getAssessment().getStar());
        // As with the card avatar, a failed load is only logged.
        try {
            GlideManager.glideIntoImageView(activity, orderInfo.getAssessment().getAvatar(), iv_img);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // These header views are not bound fields, so they are looked up directly. The header is
        // relabelled, its background turned white, and two of its views made INVISIBLE, so they
        // keep their space in the layout.
        TextView talk_comment_title = (TextView) findViewById(R.id.tv_peiliao_detail_comment);
        talk_comment_title.setText("你的评价");
        findViewById(R.id.layout_peiliao_detail_more_comment).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.iv_peiliao_detail_comment).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout_peiliao_detail_comment).setVisibility(View.INVISIBLE);
    }

    private void setMoneyView(String money) {
        // Picks the format string by type, which by now holds the server's ltype. The price text
        // is inserted as the format argument, and the result is parsed as HTML.
        if (type == 1) {
            tv_money.setText(Html.fromHtml(getString(R.string.peiliao_money, money)));
        } else {
            tv_money.setText(Html.fromHtml(getString(R.string.qiuliao_money, money)));
        }
    }

    private void gotoChat() {
        // Opens a chat of chatType 1 whose userId is the order's chat_name, passing the other
        // user's name, avatar, uid and gender for display.
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("userId", orderInfo.getInfo().getChat_name());
        intent.putExtra("chatType", 1);
        intent.putExtra("receive_username", orderInfo.getInfo().getUsername());
        intent.putExtra("receive_avatar", orderInfo.getInfo().getAvatar());
        intent.putExtra("receive_uid", orderInfo.getInfo().getUid());
        intent.putExtra("receive_gender", orderInfo.getInfo().getGender());
        startActivity(intent);
    }


    /**
     * 判断是否需要返回刷新订单列表的状态
     */
    @Override
    public void finish() {
        // When the START_TALK_ORDER_DETAIL extra is absent (-1), a list update is broadcast, but
        // only if a position was given and the order was loaded. The value 12 sends only the
        // status under its own action. Any other value sends nothing. super.finish runs in every
        // case. For example, opened at list position 3 and then cancelled, the broadcast carries
        // position 3 and ORDER_STATUS 1.
        if (getIntent().getIntExtra("START_TALK_ORDER_DETAIL", -1) == -1) {
            if (position != -1 && orderInfo != null) {
                Intent intent = new Intent();
                Log.d("==log==", "finish ----" + position + "...." + orderInfo.getInfo().getStatus());
                intent.putExtra("position", position);
                // currentItem is passed through from the launching Intent unchanged, or -1 when it
                // was absent.
                intent.putExtra("currentItem", getIntent().getIntExtra("currentItem", -1));
                intent.putExtra("ORDER_STATUS", orderInfo.getInfo().getStatus());
                intent.putExtra("ORDER_LTYPE", orderInfo.getInfo().getLtype());
                intent.putExtra("ORDER_TYPE", orderInfo.getInfo().getType());
                // ORDER_READ_RED 0 is added only when the screen was opened with the red-dot flag
                // "1".
                if ("1".equals(is_show_red)) {
                    intent.putExtra("ORDER_READ_RED", 0);
                }
                intent.setAction("TALK_ORDER_BROADCAST");
                sendBroadcast(intent);
            }
        } else if (getIntent().getIntExtra("START_TALK_ORDER_DETAIL", -1) == 12 && orderInfo != null) {
            // Reached only when the extra equals 12 and the order has loaded.
            Intent intent = new Intent();
            intent.putExtra("status", orderInfo.getInfo().getStatus());
            intent.setAction("START_TALK_ORDER_DETAIL");
            sendBroadcast(intent);
        }
        super.finish();
    }


    /**
     * 获取未支付的订单列表
     */
    private void getNoPayOrderList(String uid) {
        // Fetches the user's unpaid orders. A null list shows a failure toast. Exactly one order
        // opens PayActivity for it under TALK_ORDER_PAY_ONE. Any other count, including zero,
        // opens NoPayListActivity with the whole list under TALK_ORDER_PAY_LIST.
        loadDialog.show();
        RetrofitManager.httpRequest(this,
                RetrofitManager.getService().getOrderList(UserInfoManager.getAccesstoken(), 1, 2, uid, "1"),
                new TypeToken<List<ChatOrderListItem>>() {
                }, new Subscriber<List<ChatOrderListItem>>() {
                    @Override
                    public void onCompleted() {
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(List<ChatOrderListItem> items) {
                        loadDialog.dismiss();
                        if (items == null) {
                            MyToast.showText(activity, "操作失败，请重试！", Toast.LENGTH_SHORT).show();
                        } else if (items.size() == 1) {
                            final ChatOrderListItem item = items.get(0);
                            // The order's price must parse as a double, as on the pay button.
                            startActivityForResult(new Intent(activity, PayActivity.class)
                                        .putExtra("touId", item.getUid())
                                        .putExtra("pUrl", item.getAvatar())
                                        .putExtra("name", item.getUsername())
                                        .putExtra("amount", Double.parseDouble(item.getPrice()))
                                        .putExtra("order_sn", item.getOrder_sn())
                                        .putExtra("pay_type", 1)
                                , TALK_ORDER_PAY_ONE);
                        } else {
                            //多个订单，就跳列表
                            startActivityForResult(new Intent(activity, NoPayListActivity.class)
                                            .putExtra("NO_PAY_LIST_UID", orderInfo.getInfo().getUid() + "")
                                            .putExtra("orderList", (Serializable) items)
                                    , TALK_ORDER_PAY_LIST);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results change anything. Each branch sets orderInfo's status first and
        // then redraws the buttons and the tag from it.
        if (resultCode == RESULT_OK) {
            // A single successful payment moves the order to status 5, which shows the review
            // button.
            if (requestCode == TALK_ORDER_PAY_ONE) {
                //支付成功
                orderInfo.getInfo().setStatus(5);
                setBottomView(5);
                setLeftTag(5);
            } else if (requestCode == TALK_ORDER_PAY_LIST) {
                final List<String> paySuccessList = (List<String>) data.getSerializableExtra("paySuccessList");
                if (paySuccessList.contains(orderInfo.getInfo().getOrder_sn())) {
                }
                // Coming back from the unpaid list also moves this order to status 5.
                orderInfo.getInfo().setStatus(5);
                setBottomView(5);
                setLeftTag(5);

            } else if (requestCode == TALK_ORDER_PINGJIA) {
                //评价成功
                if (data != null) {
                    // is_again_order is copied only when it is "1", so the case-6 branch can then
                    // offer a reorder.
                    final String is_again_order = data.getStringExtra("is_again_order");
                    if ("1".equals(is_again_order)) {
                        orderInfo.getInfo().setIs_again_order(is_again_order);
                    }
                }
                // Status 6 makes setBottomView show either the reorder button or the grey reviewed
                // label.
                orderInfo.getInfo().setStatus(6);
                setBottomView(6);
                setLeftTag(6);
            }
        }
    }

}
