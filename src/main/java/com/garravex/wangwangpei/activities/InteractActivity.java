/*
 * Screen for interacting with one matched user: it shows their avatar and name, lets the user pick
 * a question and ask it, and hosts two paged lists of talk entries. Fragments created lazily by
 * the pager adapter are kept in fList, and the activity's other methods reach them only through
 * that list after checking its size. Outside callers feed it data through setHead, setQuestion,
 * setRedNum and error. Asking posts a signed request; the reply either finishes the ask or opens
 * payment. A broadcast receiver registered for the activity's lifetime later completes paid asks
 * and pushes updates into the pages.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.AskQuestionResult;
import com.garravex.wangwangpei.domain.Interact;
import com.garravex.wangwangpei.domain.MatchQuestion;
import com.garravex.wangwangpei.domain.Question;
import com.garravex.wangwangpei.fragments.InteractVpFragment;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.DragTopLayout;
import com.garravex.wangwangpei.widget.RoundedImageView;

import java.util.ArrayList;

import rx.Subscriber;

public class InteractActivity extends BaseActivity {
    @Bind(R.id.iv_interact_head) RoundedImageView ivInteractHead;
    @Bind(R.id.tv_interact_switch) TextView tvInteractSwitch;
    @Bind(R.id.tv_interact_username) TextView tvInteractUsername;
    @Bind(R.id.tv_interact_question) TextView tvInteractQuestion;
    @Bind(R.id.btn_interact_ask) Button btnInteractAsk;
    @Bind(R.id.tv_interact_ask_tips) TextView tvInteractAskTips;
    @Bind(R.id.tv_interact_ta_red) TextView tvInteractTaRed;
    @Bind(R.id.tv_interact_me_red) TextView tvInteractMeRed;
    @Bind(R.id.rb_interact_ta) RadioButton rbInteractTa;
    @Bind(R.id.rb_interact_me) RadioButton rbInteractMe;
    @Bind(R.id.rg_interact) RadioGroup rgInteract;
    @Bind(R.id.vp_interact) ViewPager vpInteract;
    @Bind(R.id.layout_interact_draglayout) DragTopLayout dragTopLayout;
    @Bind(R.id.layout_interact_loading) RelativeLayout layoutInteractLoading;
    /**
     * Read from the MATCH_ID extra, -1 when absent; sent to AskActivity and in the ask request.
     */
    public int matchId;// 配对ID
    private Interact interact;
    /**
     * Index 0 is the page made with newInstance(1), index 1 the one made with newInstance(2).
     * Entries exist only after the adapter has asked for them, which is why every access checks
     * the size first.
     */
    ArrayList<InteractVpFragment> fList = new ArrayList<>();
    public Question question;// 选择的问题
    private Dialog loadDialog;// 加载进度条
    private AskQuestionResult askQuestionResult;
    /**
     * Set to true in setQuestion and never reset in this class.
     */
    public boolean hasDifQues;
    View errorView;
    /**
     * Intent keys for the refresh broadcast; the UPDATA_* ints below are the values of BR_TYPE
     * that pick which page gets an update.
     */
    public static final String BR_TYPE = "BR_TYPE";
    public static final String PAY_RECEIVER = "PAY_RECEIVER";
    public static final String UPDATA_FRAGMENT_RECEIVER = "UPDATA_FRAGMENT_RECEIVER";
    public static final String VOICE_SIGNATURE = "VOICE_SIGNATURE";
    public static final String VOICE_SECOND = "VOICE_SECOND";
    public static final String MATCH_ID = "MATCH_ID";
    public static final String REJECT_TXT = "REJECT_TXT";
    public static final String UPDATA_INTERACT_RECEIVER = "UPDATA_INTERACT_RECEIVER";
    public static final int UPDATA_LEFT = 0;
    public static final int UPDATA_RIGHT = 1;
    public static final int UPDATA_REJECT = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initView, which touches the bound fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interact);
        ButterKnife.bind(this);

        initView();
        matchId = getIntent().getIntExtra(MATCH_ID, -1);
        // Registered here and unregistered in onDestroy, so broadcasts are handled for the whole
        // life of the activity, including while paused.
        registerReceiver(refreshBroadReceiver, new IntentFilter(UPDATA_INTERACT_RECEIVER));
    }

    private void initView() {
        loadDialog = DialogManager.createLoadingDialog(this, "请稍候. . . ");
        hideDivider();
        setCenter("跟TA互动");
        setLeftBtn("");
        setRightBtn("");

        // The loading overlay stays up until setHead calls showContent or error hides it.
        loading();

        dragTopLayout.setOverDrag(false);
        dragTopLayout.openTopView(true);

        // The ask button gets no listener here; setQuestion attaches it, so asking only works once
        // a question has been set.
        tvInteractSwitch.setOnClickListener(this);
        rbInteractMe.setOnClickListener(this);
        rbInteractTa.setOnClickListener(this);

        initViewPager();
    }

    private void initViewPager() {
        vpInteract.setAdapter(new ListPaperAdapter(getSupportFragmentManager()));
        // Keeps the radio buttons in step with swipes and pauses the page being left.
        vpInteract.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the page at fList index 0, so that tab is checked and the other
                // fragment is paused; any other position does the reverse.
                if (position == 0) {
                    rbInteractTa.setChecked(true);
                    rbInteractMe.setChecked(false);
                    if (fList.size() > 1 && fList.get(1) != null) {
                        fList.get(1).pageOnPause();
                    }
                } else {
                    rbInteractMe.setChecked(true);
                    rbInteractTa.setChecked(false);
                    if (fList.size() > 0 && fList.get(0) != null) {
                        fList.get(0).pageOnPause();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vpInteract.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_interact_switch:// 切换问题
                // Request code 1 is the one onActivityResult checks for a chosen question.
                Intent intent = new Intent(activity, AskActivity.class).putExtra("matchId", matchId);
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_interact_ask:// 向TA提问
                // interact stays null until setHead has been called, so asking before the header
                // loads only shows a toast.
                if (interact == null) {
                    MyToast.showText(InteractActivity.this, "获取数据失败，请重新进入此界面", Toast.LENGTH_SHORT).show();
                    return;
                }
                askQuestion();
                break;
            case R.id.rb_interact_ta:
                // Changing the page also fires onPageSelected, which sets the same checks again.
                vpInteract.setCurrentItem(0);
                rbInteractTa.setChecked(true);
                rbInteractMe.setChecked(false);
                break;
            case R.id.rb_interact_me:
                vpInteract.setCurrentItem(1);
                rbInteractTa.setChecked(false);
                rbInteractMe.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Exactly "0" hides a badge; any other value is shown as its text. For example taNum "3" shows
     * the badge with 3, while "0" hides it.
     */
    public void setRedNum(String taNum, String meNum) {// 设置红色提示框
        if ("0".equals(taNum)) {
            tvInteractTaRed.setVisibility(View.GONE);
        } else {
            tvInteractTaRed.setVisibility(View.VISIBLE);
            tvInteractTaRed.setText(taNum);
        }
        if ("0".equals(meNum)) {
            tvInteractMeRed.setVisibility(View.GONE);
        } else {
            tvInteractMeRed.setVisibility(View.VISIBLE);
            tvInteractMeRed.setText("" + meNum);
        }
    }

    public void setBtn(String price) {// 是否显示价钱
        // The red priced style is used only when the user's gender is 0 and the price parses above
        // zero; a null or empty price counts as "0", and non-numeric text makes Double.valueOf
        // throw. For example gender 0 with "5" gives the red button, and with "0" or "" the yellow
        // one.
        if (UserInfoManager.getUserInfo(this).getGender() == 0 && Double.valueOf(TextUtils.isEmpty(price) ? "0" : price) > 0) {
            btnInteractAsk.setText(question.getPrice() + " 向TA提问");
            btnInteractAsk.setTextColor(getResources().getColor(R.color.c_ffe404));
            btnInteractAsk.setBackgroundResource(R.drawable.button_red_selector);
        } else {
            btnInteractAsk.setText("向TA提问");
            btnInteractAsk.setTextColor(getResources().getColor(R.color.black));
            btnInteractAsk.setBackgroundResource(R.drawable.button_yellow_selector);
        }
    }

    /**
     * Always serves two pages and returns the instances cached in fList, so repeated getItem calls
     * for a position yield the same fragment.
     */
    public class ListPaperAdapter extends FragmentPagerAdapter {
        FragmentManager fm;

        public ListPaperAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            InteractVpFragment f = null;
            if (position == 0) {
                // The first call for a page creates its fragment and appends it. Page 0's fragment
                // sits at index 0 when it is requested first.
                if (fList.size() == 0) {
                    f = InteractVpFragment.newInstance(1);
                    fList.add(f);
                }
                f = fList.get(0);
            } else if (position == 1) {
                if (fList.size() > 1) {
                    f = fList.get(1);
                } else {
                    f = InteractVpFragment.newInstance(2);
                    fList.add(f);
                }
            }
            return f;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    private void askQuestion() {// 向TA提问
        loadDialog.show();

        // The request time is in whole seconds and is both signed and sent.
        long time = System.currentTimeMillis() / 1000;
        // The signature is the MD5 of the token, matchId, question id, time and a fixed key joined
        // as text. For example matchId 12, id 5 and time 1000 sign token + "12" + "5" + "1000" +
        // key, and the same four values go into the request.
        String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + matchId + question.getPb_id() + time + "YOUR_SIGN_KEY");
        RetrofitManager.httpRequest(RetrofitManager.getService().postAskQuestion(UserInfoManager.getAccesstoken(), matchId, question.getPb_id(), time, signiture), new TypeToken<AskQuestionResult>() {
        }, new Subscriber<AskQuestionResult>() {
            @Override
            public void onCompleted() {
                // The dialog is dismissed on both completion and error, so each outcome clears it.
                loadDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
                // The application context is used for the toast, and the shown text is extracted
                // from the exception message by JsonHandler.
                MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(AskQuestionResult askQuestionResult) {
                if (askQuestionResult != null) {
                    // Stored because askQuestionResult() reads this field, both right below and
                    // later from the PAY_RECEIVER broadcast.
                    InteractActivity.this.askQuestionResult = askQuestionResult;
                    // ispay "0" finishes the ask at once; any other value opens payment with the
                    // price and order number parsed from the reply, and a non-numeric value there
                    // throws during parsing.
                    if ("0".equals(askQuestionResult.ispay)) {
                        askQuestionResult();// 提问成功 逻辑处理
                    } else {// 需要跳转到支付界面
                        // 跳转到支付界面
                        startActivity(new Intent(InteractActivity.this, PayActivity.class)
                                .putExtra("touId", interact.touid)// 对方的id
                                .putExtra("pUrl", interact.avatar)// 对方的头像Url
                                .putExtra("amount", Double.parseDouble(askQuestionResult.price))// 付款的金额
                                .putExtra("order_sn", Long.parseLong(askQuestionResult.order_sn))// 问题订单 ID
                                .putExtra("pay_type", 5));
                    }
                }
            }
        });
    }

    public BroadcastReceiver refreshBroadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The checks run in a fixed order: a payment flag completes the ask, a fragment flag
            // reloads both pages, and only otherwise is BR_TYPE dispatched.
            boolean pay_receiver = intent.getBooleanExtra(PAY_RECEIVER, false);
            if (pay_receiver) {
                askQuestionResult();
                return;
            }
            boolean fragment_receiver = intent.getBooleanExtra(UPDATA_FRAGMENT_RECEIVER, false);
            if (fragment_receiver) {
                updataFragment();
                return;
            }

            // BR_TYPE defaults to -1, which matches no branch, so such an intent changes nothing.
            int br_type = intent.getIntExtra(BR_TYPE, -1);
            MatchQuestion matchQuestion = (MatchQuestion) intent.getSerializableExtra("MATCH_QUESTION");

            // Right-side updates and rejections go to the fragment at index 0, left-side updates
            // to index 1, each only if that fragment exists.
            if (br_type == UPDATA_RIGHT && fList.size() > 0 && fList.get(0) != null) {
                fList.get(0).updataTalkRight(matchQuestion, intent.getStringExtra(VOICE_SIGNATURE), intent.getStringExtra(VOICE_SECOND));
            } else if (br_type == UPDATA_REJECT && fList.size() > 0 && fList.get(0) != null) {
                fList.get(0).updateRejectTalkRight(matchQuestion, intent.getStringExtra(REJECT_TXT));
            } else if (br_type == UPDATA_LEFT && fList.size() > 1 && fList.get(1) != null) {
                fList.get(1).updataTalkLeft(matchQuestion, intent.getStringExtra(VOICE_SIGNATURE), intent.getStringExtra(VOICE_SECOND));
            }
        }
    };

    private void askQuestionResult() {// 提问成功 逻辑处理
        // For gender 0 a MatchQuestion is built from the chosen question, the stored reply and the
        // header data, and AskSuccessActivity is opened. Other users get a toast and a reload of
        // both pages. qa_id is parsed with Integer.valueOf, so a non-numeric id throws.
        if (UserInfoManager.getUserInfo(this).getGender() == 0) {
            MatchQuestion matchQuestion = new MatchQuestion();
            matchQuestion.content = question.getContent();// 添加内容
            matchQuestion.qa_id = Integer.valueOf(askQuestionResult.qa_id);// 添加qaid
            matchQuestion.toavatar = interact.avatar;
            matchQuestion.avatar = UserInfoManager.getUserInfo(activity).getAvatar();// 添加我方头像
            matchQuestion.q_share_price = askQuestionResult.share_price;//将分享的价格带进去
            matchQuestion.uid = interact.touid;
            startActivity(new Intent(this, AskSuccessActivity.class).putExtra("MATCH_QUESTION", matchQuestion));
        } else {
            MyToast.showText(this, "提问成功，待对方回答！", Toast.LENGTH_SHORT).show();
            // 刷新fragment
            updataFragment();
        }
    }

    public void setHead(final Interact interact) {
        // Only the first call stores interact and fills the header; later calls just hide the
        // loading overlay.
        if (!isInitHead) {// 只初始化一次
            this.interact = interact;
            isInitHead = true;
            GlideManager.glideIntoCircleImageView(this, interact.avatar, ivInteractHead);
            tvInteractUsername.setText(interact.username);
            ivInteractHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDetailChoose.choose(activity, interact.touid);
                }
            });
        }
        showContent();
    }

    /**
     * Set once in setHead and never cleared, so later Interact objects are ignored.
     */
    private boolean isInitHead;

    public void setQuestion(final Question question) {
        // Enabling the button and attaching its listener here makes asking possible only after a
        // question is known.
        btnInteractAsk.setEnabled(true);
        btnInteractAsk.setOnClickListener(this);
        hasDifQues = true;
        tvInteractQuestion.setText(question.getContent());

        this.question = question;
        setBtn(question.getPrice());
        String tipsStr = getString(R.string.interact_ask_tips1);
        // The second tip is added only for type 1 questions with a share price above zero, an
        // empty share price counting as "0". For example share_price "2.5" appends tips2 formatted
        // with 2.5. Html.fromHtml renders any markup in the joined string.
        if (question.getType() == 1 && Double.valueOf(TextUtils.isEmpty(interact.share_price) ? "0" : interact.share_price) > 0) {
            tipsStr = tipsStr + getString(R.string.interact_ask_tips2, interact.share_price);
        }
        tvInteractAskTips.setText(Html.fromHtml(tipsStr));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 1 that carries a non-null "question" extra replaces
        // the question.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {// 选择问题
            Question ques = (Question) data.getSerializableExtra("question");
            if (ques != null) {
                setQuestion(ques);
            }
        }
    }

    /**
     * Each existing page is paused, reset to page 1 and reloaded, so its list restarts from the
     * top.
     */
    private void updataFragment() {// 更新Fragment
        if (fList.size() > 0 && fList.get(0) != null) {
            fList.get(0).pageOnPause();
            fList.get(0).page = 1;
            fList.get(0).getData();
        }
        if (fList.size() > 1 && fList.get(1) != null) {
            fList.get(1).pageOnPause();
            fList.get(1).page = 1;
            fList.get(1).getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(refreshBroadReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fList.size() > 0 && fList.get(0) != null) {
            fList.get(0).pageOnPause();
        }
        if (fList.size() > 1 && fList.get(1) != null) {
            fList.get(1).pageOnPause();
        }
    }

    @Override
    public void loading() {
        layoutInteractLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContent() {
        layoutInteractLoading.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * The stub is inflated only on the first error and its view is kept. A later call hides the
     * loading overlay without inflating again, and showContent hides the error view.
     */
    public void error() {
        layoutInteractLoading.setVisibility(View.GONE);
        if (errorView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.layout_interact_error);
            errorView = stub.inflate();

            TextView tv = (TextView) errorView.findViewById(R.id.tv_neterror_button);
            RelativeLayout l = (RelativeLayout) errorView.findViewById(R.id.layout_error);
            // The error layout gets a white background and a visible retry text, which reloads
            // both pages when clicked.
            l.setBackgroundColor(Color.WHITE);
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updataFragment();
                }
            });
        }
    }
}
