/*
 * Screen where a user posts a chat offer, either selling chat time or asking someone to chat,
 * chosen by an int extra in the starting Intent. The user picks a chat form from a bottom dialog,
 * enters a price, a duration and a message, and may attach up to three images. On publish,
 * checkData validates the form. The images are then compressed and uploaded to Qiniu one after
 * another, each upload first fetching a token from the server. The returned attachment ids collect
 * in aids before uploadServer posts the whole offer. The publish button stays disabled and grey
 * while this chain runs and is re-enabled on each failure path.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.photoselector.domain.MediaModel;
import com.garravex.wangwangpei.util.ImageCrop;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.HorizontalScrollImageGroup;
import com.garravex.wangwangpei.widget.SelectorRadioButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;

public class TalkEditActivity extends BaseActivity {

    /**
     * 发布类型：陪聊或求聊
     */
    private int type;
    /**
     * Key of the int extra read in onCreate; when it is absent the screen behaves as TYPE_PEILIAO.
     */
    public static final String TYPE_TALK_EDIT = "TYPE_TALK_EDIT";// Intent参数键

    public static final int TYPE_PEILIAO = 1;// 陪聊
    public static final int TYPE_QIULIAO = 2;// 求聊

    @Bind(R.id.layout_talk_edit_content)
    RelativeLayout layout_content;
    @Bind(R.id.tv_talk_edit_content)
    TextView tv_content;
    @Bind(R.id.tv_talk_edit_etcontent)
    TextView tv_etcontent;
    /**
     * Created on the first showDialog call and reused afterwards, so one_voice, chat and voices
     * stay null until then.
     */
    private Dialog optionDialog;// 弹出框

    // 弹出框中的单选框
    SelectorRadioButton one_voice, chat, voices;
    @Bind(R.id.tv_talk_edit_etmoney)
    EditText et_money;
    @Bind(R.id.tv_talk_edit_ettime)
    EditText et_time;
    @Bind(R.id.tv_talk_edit_min)
    TextView et_min;
    @Bind(R.id.tv_talk_edit_tips)
    TextView tv_tips;
    @Bind(R.id.et_talk_edit_msg)
    EditText et_msg;
    @Bind(R.id.tv_talk_edit_card_tips)
    TextView tv_card_tips;
    @Bind(R.id.tv_talk_edit_voice_tips)
    TextView tv_voice_tips;

    @Bind(R.id.layout_talk_edit_voice_tips)
    RelativeLayout layout_voice_tips;
    @Bind(R.id.layout_talk_edit_card_tips)
    RelativeLayout layout_card_tips;
    @Bind(R.id.scrollImageGroup)
    HorizontalScrollImageGroup scrollImageGroup;
    /**
     * Shown from the start of publishing until the final request finishes or any step fails.
     */
    private Dialog loadDialog;

    /**
     * 聊天形式：1文字聊天，2语音通话，3一条语音，-1未选择
     */
    private int etcontent_type = -1;// 聊天形式
    /**
     * Attachment ids returned by the image uploads, in the same order as the images in
     * scrollImageGroup. Its size is also the index of the next image to upload, and it is cleared
     * at the start of each publish.
     */
    private List<String> aids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_edit);
        ButterKnife.bind(this);
        // A missing extra defaults to 1, the selling form; any value other than TYPE_PEILIAO gets
        // the asking texts in initView and showDialog.
        type = getIntent().getIntExtra(TYPE_TALK_EDIT, 1);
        initView();
    }

    private void initView() {
        loadDialog = DialogManager.createLoadingDialog(activity, "请稍候. . . ");
        // At most three images can be attached. The 60 dp thumbnail size is converted to pixels
        // with the screen density, for example 120 px at density 2.0.
        scrollImageGroup.setMaxSize(3);
        int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        scrollImageGroup.setImageSize(imageWidth);
        setLeftBtn("");
        setRightBtn("发布");
        // Clicks on the publish button reach this activity's onClick, which handles them under the
        // btn_title_right case.
        btnRight.setOnClickListener(this);
        tv_card_tips.setText((Html.fromHtml(getString(R.string.talk_edit_card_tips))));
        tv_voice_tips.setText((Html.fromHtml(getString(R.string.talk_edit_voice_tips))));

        // Caps the message at 200 characters, whether typed or pasted.
        et_msg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                200)});
        if (type == TYPE_PEILIAO) {
            setCenter("我要出售聊天技能");
            tv_tips.setText((Html.fromHtml(getString(R.string.talk_edit_pei_tips))));
            tv_content.setText("技能内容");
        } else {
            setCenter("我想找人聊天");
            tv_tips.setText((Html.fromHtml(getString(R.string.talk_edit_qiu_tips))));
            tv_content.setText("聊天形式");
        }
        tv_tips.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        tv_etcontent.setOnClickListener(this);
        // With a config, a verified identity or voice hides the matching prompt; otherwise the
        // prompt opens the verification screen when clicked. With no config, neither prompt is
        // hidden or made clickable.
        if (PeiApplication.config != null) {
            if (PeiApplication.config.getIs_id_auth() == 1) {
                findViewById(R.id.flayout_talk_edit_card_tips).setVisibility(View.GONE);
                findViewById(R.id.view_card_voice).setVisibility(View.GONE);
            } else {
                // 实名认证请求
                layout_card_tips.setOnClickListener(this);
            }
            if (PeiApplication.config.getIs_voice() == 1) {
                findViewById(R.id.flayout_talk_edit_voice_tips).setVisibility(View.GONE);
            } else {
                // 语音认证请求
                layout_voice_tips.setOnClickListener(this);
            }
        }

        // Clamps the price while typing: "0" becomes "1" and "1500" becomes "999", with the cursor
        // moved to the end. The replacement text fires this watcher again, but 1 and 999 are
        // inside the range, so it stops there. An empty field is left alone so the user can delete
        // and retype.
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    return;
                }
                double i = Double.valueOf(s.toString());
                if (i < 1) {
                    et_money.setText("1");
                    et_money.setSelection(1);
                } else if (i > 999) {
                    et_money.setText("999");
                    et_money.setSelection(3);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent in = null;
        switch (v.getId()) {
            case R.id.tv_talk_edit_etcontent:
                showDialog();
                break;
            case R.id.layout_talk_edit_card_tips:
                in = new Intent(activity, AuthActivity.class);
                startActivity(in);
                break;
            case R.id.layout_talk_edit_voice_tips:
                in = new Intent(activity, InfoEditVoiceActivity.class);
                in.putExtra("INFO_EDIT_VOICE_AUTH", 1);
                startActivity(in);
                break;
            case R.id.btn_title_right:// 点击发布
                upload();
                break;
            case R.id.ibColse:// 点击弹出框关闭
                optionDialog.dismiss();
                break;
            // Each choice stores its code in etcontent_type, which checkData, showDialog and
            // uploadServer read. The single-voice choice clears and disables the duration because
            // that form has none. The other two choices re-enable the duration and keep any value
            // already typed.
            case R.id.srb_dialog_talk_edit_one_voice:// 点击一条语音
                etcontent_type = 3;
                tv_etcontent.setText("一条语音");
                et_time.setText("");
                et_time.setHint("不可填");
                et_time.setEnabled(false);
                et_min.setVisibility(View.INVISIBLE);
                optionDialog.dismiss();
                break;
            case R.id.srb_dialog_talk_edit_chat:// 文字聊天
                etcontent_type = 1;
                tv_etcontent.setText("文字聊天");
                et_time.setHint("1-999分钟以内");
                et_time.setEnabled(true);
                et_min.setVisibility(View.VISIBLE);
                optionDialog.dismiss();
                break;
            case R.id.srb_dialog_talk_edit_voices:// 语音通话
                etcontent_type = 2;
                tv_etcontent.setText("语音通话");
                et_time.setHint("1-999分钟以内");
                et_time.setEnabled(true);
                et_min.setVisibility(View.VISIBLE);
                optionDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled or empty results are ignored; the rest are handed
        // to the image group to handle.
        if (-1 != resultCode || data == null) {
            return;
        }
        scrollImageGroup.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are passed to the image group before the default handling runs.
        scrollImageGroup.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 显示弹出框，并设置监听事件
     */
    private void showDialog() {
        // The dialog and its radio buttons are built only once; later calls skip straight to
        // checking the current choice and showing the dialog.
        if (optionDialog == null) {
            optionDialog = new Dialog(this, R.style.bottomActStyle);
            optionDialog.show();
            optionDialog.setCancelable(true);
            optionDialog.setCanceledOnTouchOutside(true);

            // 得到弹出框的窗口
            Window window = optionDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
            window.setAttributes(lp);
            window.setContentView(R.layout.dialog_talk_edit);
            window.setGravity(Gravity.BOTTOM);

            if (type == TYPE_PEILIAO) {
                ((TextView) window.findViewById(R.id.tv_talk_edit_dialog_title)).setText("技能内容");
                ((TextView) window.findViewById(R.id.tv_dialog_talk_edit_one_voice)).setText("按照对方的要求，对Ta发一条语音即可");
            } else {
                ((TextView) window.findViewById(R.id.tv_talk_edit_dialog_title)).setText("聊天形式");
                ((TextView) window.findViewById(R.id.tv_dialog_talk_edit_one_voice)).setText("按照自己的要求，邀请对方发一条语音");
            }
            // These three fields are assigned only here, and their clicks land in this activity's
            // onClick under their own ids.
            one_voice = (SelectorRadioButton) window.findViewById(R.id.srb_dialog_talk_edit_one_voice);
            chat = (SelectorRadioButton) window.findViewById(R.id.srb_dialog_talk_edit_chat);
            voices = (SelectorRadioButton) window.findViewById(R.id.srb_dialog_talk_edit_voices);

            // 各个单选框设置监听
            one_voice.setOnClickListener(this);
            voices.setOnClickListener(this);
            chat.setOnClickListener(this);

            // 关闭
            window.findViewById(R.id.ibColse).setOnClickListener(this);
        }
        // 选中当前的聊天形式
        switch (etcontent_type) {
            // While etcontent_type is still -1, no case matches and no button is checked.
            case 1:
                chat.setChecked(true);
                break;
            case 2:
                voices.setChecked(true);
                break;
            case 3:
                one_voice.setChecked(true);
                break;
        }
        optionDialog.show();
    }

    /**
     * 点击发布，数据处理
     * 检测输入框内容是否正确，禁用发布按钮，上传图片后提交数据
     */
    private void upload() {
        // 输入框数据处理
        if (checkData()) {
            // Disabling the button before the asynchronous work starts keeps a second publish from
            // being started while one is running.
            btnRight.setClickable(false);
            btnRight.setTextColor(getResources().getColor(R.color.grey));
            loadDialog.show();
            // Clearing aids makes aids.size() zero, so the first image uploaded is the one at
            // index 0.
            aids.clear();
            // With no images the offer is posted at once. With images, uploadPic2Qiniu starts a
            // chain that uploads one image per call and ends in uploadServer.
            if (scrollImageGroup.getPathList().size() > 0) {
                File imgFile1 = ImageCrop.getCompressBitmapFile(activity, ((MediaModel) scrollImageGroup.getPathList().get(aids.size())).getOriginalPath());
                uploadPic2Qiniu(imgFile1);
            } else {
                uploadServer();
            }
        }
    }

    private boolean checkData() {
        // Checks run in order and the first failure shows its toast and returns false, so the user
        // sees one problem at a time.
        if (etcontent_type == -1) {
            if (type == TYPE_PEILIAO) {
                MyToast.showText(activity, "请选择您要出售的聊天技能！", 0).show();
            } else {
                MyToast.showText(activity, "请选择您想要的聊天形式！", 0).show();
            }
            return false;
        }
        String money = et_money.getText().toString();
        if (TextUtils.isEmpty(money)) {
            MyToast.showText(activity, "请输入价格！", 0).show();
            return false;
        }
        if (Double.valueOf(money) > 999 || Double.valueOf(money) < 1) {
            MyToast.showText(activity, "价格只能在1-999之间！", 0).show();
            return false;
        }

        String time = et_time.getText().toString();
        // A single voice message has no duration, so the duration checks are skipped for
        // etcontent_type 3. For the other forms a value such as 30 passes, while 0 or 1000 is
        // rejected.
        if (etcontent_type != 3) {
            if (TextUtils.isEmpty(et_time.getText().toString())) {
                MyToast.showText(activity, "请输入您的聊天时长！", 0).show();
                return false;
            }
            if (Integer.valueOf(time) > 999 || Integer.valueOf(time) < 1) {
                MyToast.showText(activity, "时长只能在1-999分钟之间！", 0).show();
                return false;
            }
        }
        // Because of the trim, a message made only of spaces counts as empty.
        if (TextUtils.isEmpty(et_msg.getText().toString()) || et_msg.getText().toString().trim().length() == 0) {
            MyToast.showText(activity, "告诉别人想聊点什么吧！", 0).show();
            return false;
        }

        return true;
    }


    /**
     * 获取上传token，并把图片上传到七牛
     */
    private void uploadPic2Qiniu(final File file) {
        String timeStr = String.valueOf((int) (System.currentTimeMillis() / 1000));
        final String id = String.valueOf(UserInfoManager.getUserInfo(activity).getUid());
        // The signature is the MD5 of the timestamp, the post type, the user id and a fixed
        // string, joined in that order.
        String signStr = MD5.GetMD5Code(timeStr + type + id + "SIGN_SECRET_PLACEHOLDER");
        RetrofitManager.httpRequest(RetrofitManager.getService()
                .getUploadToken(timeStr, id, "3", signStr), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                loadDialog.dismiss();
                MyToast.showText(activity, "发布失败，请重新发布", 0).show();
                btnRight.setClickable(true);
                btnRight.setTextColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    // A code other than 200 ends the chain: it shows the server's message and
                    // restores the button.
                    if (jo.getInt("code") != 200) {
                        loadDialog.dismiss();
                        MyToast.showText(activity, jo.getString("message"), 0).show();
                        btnRight.setClickable(true);
                        btnRight.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        String uptoken = jo.getJSONObject("data").getString("uptoken");
                        UploadManager uploadManager = new UploadManager();
                        // The object key is the user id, an underscore and the current
                        // milliseconds. It gets .jpg or .png appended when the file name ends that
                        // way, so user 42 gives 42_<millis>.jpg; other names get no extension.
                        String key = UserInfoManager.getUserInfo(activity).getUid() + "_" + System.currentTimeMillis();
                        if (file.getName().endsWith("jpg")) {
                            key = key + ".jpg";
                        } else if (file.getName().endsWith("png")) {
                            key = key + ".png";
                        }
                        uploadManager.put(file, key, uptoken,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info,
                                                         JSONObject res) {
                                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n "
                                                + res);
                                        try {
                                            // The upload response carries the attachment id under
                                            // data.aid. A missing field or a null response jumps
                                            // to the catch and aborts the publish.
                                            JSONObject result=res.getJSONObject("data");
                                            aids.add(result.getString("aid"));
                                            // After the add, aids.size() is the index of the next
                                            // image. With three images the calls upload indices 0,
                                            // 1 and 2, and the third completion sees size 3 and
                                            // posts the offer.
                                            if (aids.size() < scrollImageGroup.getPathList().size()) {
                                                File imgFile2 = ImageCrop.getCompressBitmapFile(activity, ((MediaModel) scrollImageGroup.getPathList().get(aids.size())).getOriginalPath());
                                                uploadPic2Qiniu(imgFile2);
                                            } else {
                                                uploadServer();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            loadDialog.dismiss();
                                            MyToast.showText(activity, "发布失败，请重新发布", 0).show();
                                            btnRight.setClickable(true);
                                            btnRight.setTextColor(getResources().getColor(R.color.white));
                                        }
                                    }
                                }, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadDialog.dismiss();
                    MyToast.showText(activity, "发布失败，请重新发布", 0).show();
                    btnRight.setClickable(true);
                    btnRight.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
    }

    /**
     * 上传数据请求
     */
    private void uploadServer() {
        // Seconds since the epoch, sent with the post and included in its signature.
        long timeStr = System.currentTimeMillis() / 1000;
        int ettime;
        // A single voice message has no duration, so 0 is sent. Otherwise the duration field,
        // already checked by checkData to be within 1 to 999, is parsed.
        if (etcontent_type == 3) {
            ettime = 0;
        } else {
            ettime = Integer.parseInt(et_time.getText().toString());
        }
        // The signature is the MD5 of the access token, type, duration, message text, timestamp
        // and a fixed string, joined in that order. Any change to these request arguments needs
        // the same change here.
        String signStr = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + type
                + ettime
                + et_msg.getText().toString() + timeStr + "SIGN_SECRET_PLACEHOLDER");

        // The flag after the duration is 0 for a single voice message and 1 otherwise. The
        // attachment ids are sent as an array, or as null when no image was attached.
        RetrofitManager.httpRequest(RetrofitManager.getService().postAddChatGoods(
                UserInfoManager.getAccesstoken(), type, etcontent_type,
                ettime,
                etcontent_type == 3 ? 0 : 1,
                et_money.getText().toString(),
                et_msg.getText().toString(),
                aids.size() == 0 ? null : aids.toArray(new String[aids.size()]),
                timeStr, signStr),
                new Subscriber<String>() {

                    @Override
                    public void onCompleted() {
                        // The loading dialog is dismissed here on normal completion and in onError
                        // otherwise. The button is restored only on failure, because success
                        // closes the screen.
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.showText(activity, "发布失败，请重新发布", 0).show();
                        btnRight.setTextColor(getResources().getColor(R.color.white));
                        loadDialog.dismiss();
                        btnRight.setClickable(true);
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject jo = new JSONObject(s);
                            // optInt returns 0 when the code is missing, which falls through to
                            // the failure branch.
                            switch (jo.optInt("code")) {
                                case 200:
                                    MyToast.showText(activity, "发布成功", 0).show();
                                    finish();
                                    break;
                                default:
                                    MyToast.showText(activity, "发布失败，请重新发布", 0).show();
                                    btnRight.setClickable(true);
                                    btnRight.setTextColor(getResources().getColor(R.color.white));
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showText(activity, "发布失败，请重新发布", 0).show();
                            btnRight.setClickable(true);
                            btnRight.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                });
    }
}
