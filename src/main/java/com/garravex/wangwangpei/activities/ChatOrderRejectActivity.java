/*
 * Screen where the user either refuses payment on a chat order (type -1) or files a complaint,
 * giving a typed reason and at least one screenshot. onCreate reads the order number, mode and
 * counterpart uid from the intent; in refuse mode without an order number it fetches the candidate
 * orders and lets the user pick one from a bottom wheel dialog. Submitting uploads the chosen
 * images one at a time: each upload first asks the app server for a token, then sends the
 * compressed file with Qiniu's UploadManager and collects the returned aid. Once every image has
 * an aid, uploadServer posts reason, order_sn and aids to the reject or complaint endpoint, and
 * failures go through uploadFail, which re-enables submit.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.ChatOrderNum;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.ImageCrop;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.HorizontalScrollImageGroup;
import com.garravex.wangwangpei.widget.wheelview.ChatOrderWheel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;

public class ChatOrderRejectActivity extends BaseActivity {

    /**
     * Intent extra keys; a caller that sets ORDER_REJECT_ORDER_SN also supplies ORDER_SERVER and
     * ORDER_PRICE_TEXT, and the order list is then not fetched.
     */
    public static final String ORDER_REJECT_ORDER_SN = "ORDER_REJECT_ORDER_SN";
    public static final String ORDER_COMPLAINT = "ORDER_COMPLAINT";
    public static final String ORDER_TOUID = "ORDER_TOUID";
    public static final String ORDER_SERVER = "ORDER_SERVER";
    public static final String ORDER_PRICE_TEXT = "ORDER_PRICE_TEXT";
    @Bind(R.id.tv_chat_order_reject)
    TextView tv_chat_order_reject;//拒绝付款|我要投诉 提示 标题
    @Bind(R.id.tv_chat_order_reject_et_tips)
    TextView tv_chat_order_reject_et_tips;//拒绝原因
    @Bind(R.id.et_chat_order_reject)
    EditText et_chat_order_reject;//拒绝原因|投诉原因 edittext
    @Bind(R.id.scrollImageGroup_chat_order_reject)
    HorizontalScrollImageGroup scrollImageGroup;//可滑动的选择添加图片的group
    @Bind(R.id.tv_chat_order_reject_order)
    TextView tv_chat_order_reject_order;
    @Bind(R.id.tv_chat_order_reject_content)
    TextView tv_chat_order_reject_content;
    @Bind(R.id.tv_chat_order_reject_etcontent)
    TextView tv_chat_order_reject_etcontent;
    @Bind(R.id.layout_chat_order_reject_order)
    RelativeLayout layout_chat_order_reject_order;
    private int type;//拒绝付款：-1    其它为投诉
    /**
     * -1 means no order chosen yet; it is set from the intent, from the first fetched order or
     * from the wheel's OK, and is sent with the submission.
     */
    private long order_sn = -1;
    /**
     * Attachment ids returned per uploaded image, in upload order; its size also tells the upload
     * chain which image to send next.
     */
    private List<String> aids = new ArrayList<>();
    private Dialog loadDialog;
    /**
     * Order picker dialog, built on the first showOrderPop call and reused afterwards.
     */
    private Dialog ad;
    private int touid;
    /**
     * Wheel labels, one per entry of orderNumList at the same index.
     */
    private String[] orderArr;
    private List<ChatOrderNum> orderNumList;
    /**
     * Position the wheel currently points at; it only becomes order_sn when the dialog's OK is
     * pressed.
     */
    private int tempIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_order_reject);
        ButterKnife.bind(this);
        // Missing extras default to -1: no order_sn means refuse mode fetches a list, no
        // ORDER_COMPLAINT means refuse mode, and a touid of -1 is sent as null in the list
        // request.
        order_sn = getIntent().getLongExtra(ORDER_REJECT_ORDER_SN, -1);
        type = getIntent().getIntExtra(ORDER_COMPLAINT, -1);
        touid = getIntent().getIntExtra(ORDER_TOUID, -1);
        initView();


    }

    private void initView() {
        // One loading dialog covers both the order fetch and the whole upload and submit chain.
        loadDialog = DialogManager.createLoadingDialog(activity, "请稍候. . . ");
        scrollImageGroup.setMaxSize(3);
        setLeftBtn("");
        setCenter(type == -1 ? "拒绝付款" : "我要投诉");

        if (type == -1) {//order reject
            tv_chat_order_reject_et_tips.setVisibility(View.VISIBLE);
            tv_chat_order_reject_order.setVisibility(View.VISIBLE);
            layout_chat_order_reject_order.setVisibility(View.VISIBLE);
            if (order_sn == -1) {//外界未传入订单号时拉取订单列表
                loadDialog.show();
                getOrderList();
            } else {
                tv_chat_order_reject_content.setText(getIntent().getStringExtra(ORDER_SERVER));
                tv_chat_order_reject_etcontent.setText(getIntent().getStringExtra(ORDER_PRICE_TEXT));
            }

        } else {//order complaint
            // Complaint mode caps the reason at 100 characters; refuse mode sets no length filter
            // here.
            et_chat_order_reject.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            et_chat_order_reject.setHint("100字以内");
        }
        setRightBtn("提交");
        // The activity handles clicks for the submit button, the order row and the picker dialog's
        // buttons in onClick.
        btnRight.setOnClickListener(this);
        // The heading comes from an HTML string resource, rendered through Html.fromHtml.
        tv_chat_order_reject.setText(type == -1 ? Html.fromHtml(getString(R.string.chat_order_reject)) : Html.fromHtml(getString(R.string.chat_order_complaint)));

    }

    private void getOrderList() {
        // Request time in whole seconds; the same value goes into both the signature and the
        // request.
        long time = System.currentTimeMillis() / 1000;
        // MD5 over the concatenated text of access token, the literal 2, touid, time and a fixed
        // suffix; the 2 and touid are the same values passed to postGetOrderNum.
        String sign = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + 2 + touid + time + "APP_SECRET_PLACEHOLDER");
        Log.d("==log==", touid + "");
        Log.d("==log==", time + "");
        Log.d("==log==", sign + "");
        Subscriber<List<ChatOrderNum>> subscriber = new Subscriber<List<ChatOrderNum>>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
                // Any error ends the screen, since refuse mode cannot go on without an order to
                // attach to.
                loadDialog.dismiss();
                MyToast.showText(activity, "操作失败，请重新尝试！", Toast.LENGTH_SHORT).show();
                finish();
            }
            @Override
            public void onNext(List<ChatOrderNum> chatOrderNums) {
                loadDialog.dismiss();
                // A null or empty list also ends the screen; a CHAT_TYPE extra of -1 or absent
                // picks the refuse-specific message, any other value the no-pending-orders one.
                if (chatOrderNums == null || chatOrderNums.size() == 0) {
                    if (getIntent().getIntExtra("CHAT_TYPE", -1) == -1) {
                        MyToast.showText(activity, "无需拒付款，您是收款方或已拒付过！", Toast.LENGTH_SHORT).show();
                    } else {
                        MyToast.showText(activity, "暂无待付款订单！", Toast.LENGTH_SHORT).show();
                    }
                    finish();
                    return;
                }
                // Preselects the first order so submission works without opening the picker; its
                // order number is parsed from the string form with Long.parseLong.
                orderNumList = chatOrderNums;
                orderArr = new String[chatOrderNums.size()];
                tv_chat_order_reject_content.setText(orderNumList.get(0).getServer());
                tv_chat_order_reject_etcontent.setText(orderNumList.get(0).getPrice_text());
                order_sn = Long.parseLong(orderNumList.get(0).getOrder_sn());
                tempIndex = 0;
                // The order row becomes clickable only once there is a list to choose from.
                layout_chat_order_reject_order.setOnClickListener(ChatOrderRejectActivity.this);
                // Each label is service and price text joined by four spaces, e.g. "Walk" and "20"
                // become "Walk    20".
                for (int i = 0, len = chatOrderNums.size(); i < len; i++) {
                    orderArr[i] = chatOrderNums.get(i).getServer() + "    " + chatOrderNums.get(i).getPrice_text();
                }
            }
        };
        // The TypeToken carries the generic List<ChatOrderNum> type, which a plain Class object
        // cannot express.
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().postGetOrderNum(UserInfoManager.getAccesstoken(), 2, touid == -1 ? null : touid + "", time, sign),
                new TypeToken<List<ChatOrderNum>>() {
                }, subscriber);
    }

    private void showOrderPop() {
        // Acts as a toggle: the first call builds and shows the dialog, later calls hide it if
        // visible or show it again.
        if (ad == null) {
            ad = new Dialog(activity, R.style.bottomActStyle);
            ad.show();
            ad.setCancelable(true);
            ad.setCanceledOnTouchOutside(true);
            Window window = ad.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full width, content height and bottom gravity make the dialog sit along the bottom
            // edge.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            window.setContentView(R.layout.dialog_job_wheel);
            window.setGravity(Gravity.BOTTOM);

            window.findViewById(R.id.tv_dialog_ok).setOnClickListener(this);
            window.findViewById(R.id.tv_dialog_cancle).setOnClickListener(this);
            // orderArr is handed over when the dialog is first built, and the wheel only reports
            // positions, which are kept in tempIndex.
            new ChatOrderWheel(activity,
                    (FrameLayout) window.findViewById(R.id.wheelView), orderArr, new ChatOrderWheel.OnChangeListener() {

                @Override
                public void onChange(int index) {
                    tempIndex = index;
                }
            });
        } else if (ad.isShowing()) {
            ad.dismiss();
        } else {
            ad.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results carrying data are handed to the image group to process the
        // selected images.
        if (RESULT_OK == resultCode && data != null)
            scrollImageGroup.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission answers go to the image group before the base handling.
        scrollImageGroup.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_chat_order_reject_order:
                showOrderPop();
                break;
            case R.id.btn_title_right://提交按钮
                // Checks the reason text first, then that at least one image is picked; either
                // missing shows a toast and nothing is sent.
                if (TextUtils.isEmpty(et_chat_order_reject.getText().toString())) {
                    MyToast.showText(activity, (type == -1 ? "请填写拒绝原因！" : "请填写投诉内容！"), Toast.LENGTH_SHORT).show();
                } else {
                    if (scrollImageGroup.getPathList().size() == 0) {
                        MyToast.showText(activity, "请上传截图！！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // aids is cleared so a retry after a failure counts from the first image
                    // again.
                    aids.clear();
                    loadDialog.show();
                    // Submit is greyed out and disabled until uploadFail or a non-200 reply
                    // restores it, so a second chain cannot start meanwhile.
                    btnRight.setTextColor(getResources().getColor(R.color.grey));
                    btnRight.setClickable(false);
                    // Starts the chain with image 0; every later image is started from the upload
                    // callback.
                    uploadPic2Qiniu(ImageCrop.getCompressBitmapFile(activity, scrollImageGroup.getPathList().get(0).getOriginalPath()));
                }
                break;
            case R.id.tv_dialog_cancle:
                // Cancel only closes the picker; the previously chosen order stays in order_sn.
                ad.dismiss();
                break;
            case R.id.tv_dialog_ok:
                // OK commits the wheel position; e.g. tempIndex 2 shows the third order's service
                // and price and makes its number the one submitted.
                ad.dismiss();
                tv_chat_order_reject_content.setText(orderNumList.get(tempIndex).getServer());
                tv_chat_order_reject_etcontent.setText(orderNumList.get(tempIndex).getPrice_text());
                order_sn = Long.parseLong(orderNumList.get(tempIndex).getOrder_sn());
                break;
        }
    }

    private void uploadPic2Qiniu(final File file) { //上传图片
        // Token request time in seconds, cast to int and sent as text.
        String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
        String uid = String.valueOf(UserInfoManager.getUserInfo(activity).getUid());
        // MD5 over time, the literal 3, uid and a fixed suffix; the same time, uid and "3" are
        // passed to getUploadToken.
        String signature = MD5.GetMD5Code(time + "3" + uid + "APP_SECRET_PLACEHOLDER");

        //获取令牌回调
        Subscriber<String> subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                uploadFail();
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // A non-200 code stops the chain with the server's message and restores the
                    // button directly, without the generic failure toast.
                    if (json.getInt("code") != 200) {
                        MyToast.showText(ChatOrderRejectActivity.this.activity, json.getString("message"), Toast.LENGTH_SHORT).show();
                        loadDialog.dismiss();
                        btnRight.setClickable(true);
                        btnRight.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        String token = json.getJSONObject("data").getString("uptoken");
                        UploadManager uploadManager = new UploadManager();
                        // Object key is uid, underscore and current milliseconds, plus .jpg or
                        // .png by file-name ending; e.g. uid 42 at 12345 ms with a.jpg gives
                        // 42_12345.jpg, and other endings get no extension.
                        String key = UserInfoManager.getUserInfo(activity).getUid() + "_" + System.currentTimeMillis();
                        if (file.getName().endsWith("jpg")) key += ".jpg";
                        else if (file.getName().endsWith("png")) key += ".png";
                        uploadManager.put(file, key, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                try {
                                    // Reads data.aid from the upload response; a null response or
                                    // missing field lands in the catch and goes to uploadFail.
                                    JSONObject json = res.getJSONObject("data");
                                    aids.add(json.getString("aid"));
                                    // aids.size() is the count uploaded so far and so also the
                                    // index of the next image; e.g. with three images, after the
                                    // second aid the size is 2 and image 2 is sent next.
                                    if (aids.size() < scrollImageGroup.getPathList().size()) {
                                        //上传多个图片按顺序
                                        uploadPic2Qiniu(ImageCrop.getCompressBitmapFile(activity, scrollImageGroup.getPathList().get(aids.size()).getOriginalPath()));
                                        return;
                                    }
                                    // The order request is sent only after the last image has its
                                    // aid.
                                    uploadServer();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    uploadFail();
                                }
                            }
                        }, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadFail();
                }
            }
        };
        RetrofitManager.httpRequest(RetrofitManager.getService().getUploadToken(time, uid, "3", signature), subscriber);
    }

    private void uploadServer() {
        Log.d("==log==", aids.toString() + ".." + order_sn + ".." + et_chat_order_reject.getText().toString());
        long time = System.currentTimeMillis() / 1000;
        // Signature covers access token, order_sn, reason text and time, and is used by both
        // endpoints.
        String sign = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + order_sn + et_chat_order_reject.getText().toString() + time + "APP_SECRET_PLACEHOLDER");

        // Reject and complaint differ only in endpoint and the extra 0 argument postOrderReject
        // receives; their reply handling is the same.
        if (type == -1) {//order reject
            Subscriber<String> subscriber = new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    // Closes the loading dialog once the request stream completes.
                    loadDialog.dismiss();
                }

                @Override
                public void onError(Throwable e) {
                    uploadFail();
                }

                @Override
                public void onNext(String s) {
                    try {
                        JSONObject json = new JSONObject(s);
                        Log.d("==log==", json.toString());
                        // optInt yields 0 for a missing code, so a reply without one counts as
                        // failure; a blank message falls back to the generic text.
                        if (json.optInt("code") != 200) {
                            MyToast.showText(activity, TextUtils.isEmpty(json.optString("message")) ? "提交失败，请重新提交" : json.optString("message"), Toast.LENGTH_SHORT).show();
                            loadDialog.dismiss();
                            btnRight.setClickable(true);
                            btnRight.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            MyToast.showText(activity, "提交成功", Toast.LENGTH_SHORT).show();
                            // Success closes the screen, so the disabled button is not restored.
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // aids go out as an array in upload order, the same order as the images in the group.
            RetrofitManager.httpRequest(RetrofitManager.getService().postOrderReject(UserInfoManager.getAccesstoken(), order_sn, 0, et_chat_order_reject.getText().toString(), aids.toArray(new String[aids.size()]), time, sign), subscriber);

        } else {//order complaint
            Subscriber<String> subscriber = new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    loadDialog.dismiss();
                }

                @Override
                public void onError(Throwable e) {
                    uploadFail();
                }

                @Override
                public void onNext(String s) {
                    try {
                        JSONObject json = new JSONObject(s);
                        Log.d("==log==", json.toString());
                        if (json.optInt("code") != 200) {
                            MyToast.showText(activity, TextUtils.isEmpty(json.optString("message")) ? "提交失败，请重新提交" : json.optString("message"), Toast.LENGTH_SHORT).show();
                            loadDialog.dismiss();
                            btnRight.setClickable(true);
                            btnRight.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            MyToast.showText(activity, "提交成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Same request data as the reject branch, without the 0 argument.
            RetrofitManager.httpRequest(RetrofitManager.getService().postOrderComplaint(UserInfoManager.getAccesstoken(), order_sn, et_chat_order_reject.getText().toString(), aids.toArray(new String[aids.size()]), time, sign), subscriber);

        }
    }

    /**
     * Failure path for token, upload and submit errors: shows the generic toast, hides loading and
     * makes submit usable again in white.
     */
    private void uploadFail() {
        MyToast.showText(activity, "提交失败，请重新提交", Toast.LENGTH_SHORT).show();
        loadDialog.dismiss();
        btnRight.setClickable(true);
        btnRight.setTextColor(getResources().getColor(R.color.white));
    }
}
