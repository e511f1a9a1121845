/*
 * Shows the user's photo verification status and lets them replace the head photo or the life
 * photo, then submit the head photo for review. onCreate builds the views and the tips popup,
 * shows loading, and requestData fetches an Auth record whose aid and status drive setView.
 * Tapping a photo sets type, builds a fresh ImageCrop and opens a camera-or-gallery picker;
 * permission and activity results are routed back to the crop that type selects. Submitting chains
 * three steps: a signed upload-token request, a file upload through the Qiniu UploadManager that
 * returns a new aid, and a signed post of that aid to the server, after which the caller gets the
 * image URLs and the status is reloaded.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Auth;
import com.garravex.wangwangpei.factory.PopupwindowFactory;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.ImageCrop;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 认证界面
 */
public class RankingActivity extends BaseActivity {

    private ImageView img_head;
    private ImageView img_life;
    private Button btn_ranking;
    private PopupWindow popWindow;
    /**
     * Both crops are rebuilt on each tap; onActivityResult and onRequestPermissionsResult hand
     * results to whichever one type selects.
     */
    private ImageCrop lifeCrop, headCrop;
    private TextView tv_head, tv_life, tv_status;
    /**
     * Progress dialog shown when an upload starts and dismissed at every end of the upload chain,
     * whether it succeeds or fails.
     */
    private Dialog loadDialog;

    /**
     * Last Auth record received; setView reads its name and status, and it stays unchanged when a
     * response carries no record.
     */
    Auth mAuth;

    /**
     * Confirmation dialog built on the first submit and reused afterwards.
     */
    private Dialog uploadDialog;
    /**
     * Set only when a head crop completes; once non-null, submit goes through the full upload
     * chain instead of reposting the existing aid.
     */
    private File headFile;
    /**
     * Besides choosing the crop for results, this value is sent as the type argument of
     * postAuthUpload.
     */
    int type; // 0 为头像图片上传 ，1为生活照上传

    /**
     * Taken from the Auth record or from the upload response; a value above zero lets submit post
     * it directly when no new head photo has been picked.
     */
    int aid;
    private ImageView img_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before requestData because the request callbacks write into the views it
        // looks up.
        super.onCreate(savedInstanceState);
        isNeedTitle = false;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_ranking);

        initView();
        initPopWindow();
        loading();
        requestData();
    }

    // 请求认证数据
    private void requestData() {
        // Requests the auth info with the stored access token and 0 as the second argument,
        // parsing the body into Auth through the TypeToken.
        RetrofitManager.httpRequest(RetrofitManager.getService().getAuthInfo(UserInfoManager
                .getAccesstoken(), 0), new TypeToken<Auth>() {
        }, new Subscriber<Auth>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure, shows the message extracted from the error text and switches the
                // screen to the network-error state.
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast
                        .LENGTH_SHORT).show();
                netError();
            }

            @Override
            public void onNext(Auth auth) {
                // Content is shown even when the record is null; fields and views then keep their
                // previous values.
                showContent();
                if (auth != null) {
                    mAuth = auth;
                    aid = mAuth.getAid();
                    setView();
                }
            }
        });
    }

    private void setView() {

        // Loads the image referenced by the record's name into the head view, replacing the
        // account avatar that initView loaded.
        GlideManager.glideIntoImageView(activity,mAuth.getName(),img_head);

        // 设置状态(认证状态 -1：未审核 0:审核中 2：审核通过)
        switch (mAuth.getStatus()) {
            // Statuses -1 and 0, and any value not listed such as 1, show red text and a red
            // marker and store if_show 0; only 2 stores 1, with grey text and a green marker.
            case -1:
                tv_status.setText("未认证");
                UserInfoManager.updateIf_show(0);
                tv_status.setTextColor(getResources().getColor(R.color.c_ff6273));
                img_status.setImageResource(R.drawable.tips_red_solid);
                break;
            case 0:
                tv_status.setText("认证中");
                UserInfoManager.updateIf_show(0);
                tv_status.setTextColor(getResources().getColor(R.color.c_ff6273));
                img_status.setImageResource(R.drawable.tips_red_solid);
                break;
            case 2:
                tv_status.setText("已认证");
                UserInfoManager.updateIf_show(1);
                tv_status.setTextColor(Color.parseColor("#999999"));
                img_status.setImageResource(R.drawable.tips_green_hollow);
                break;
            default:
                tv_status.setText("未认证");
                UserInfoManager.updateIf_show(0);
                tv_status.setTextColor(getResources().getColor(R.color.c_ff6273));
                img_status.setImageResource(R.drawable.tips_red_solid);
                break;
        }
    }

    @Override
    public void nodata() {
        // Reuses the empty-state view as a retry screen, whose button runs requestData again.
        super.nodata();
        TextView tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        Button btn_nodata = (Button) findViewById(R.id.btn_nodata);
        btn_nodata.setVisibility(View.VISIBLE);
        btn_nodata.setText("获取照片失败");
        btn_nodata.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestData();
            }
        });
        tv_nodata.setText("请点击按钮刷新");
    }

    private void initHeadImgCrop() {
        // A new crop is built for every tap, so its listener and output path start fresh.
        headCrop = null;
        headCrop = new ImageCrop(activity);
        headCrop.setListener(new ImageCrop.OnCropImageComplate() {

            @Override
            public void onComplate(Bitmap bitmap) {
                // Marks the activity result OK as soon as a crop finishes, before anything is
                // submitted.
                setResult(RESULT_OK);
                if (bitmap != null) {
                    // The bitmap is released because the preview below is loaded from the saved
                    // file path instead.
                    bitmap.recycle();
                }

                // Records the cropped file; from now on submit uploads this file through the
                // upload chain.
                headFile = new File(ImageCrop.FilePath);

                GlideManager.glideIntoImageView(activity,headCrop.FilePath,img_head,false);
                // Only a finished head crop enables submit; a life-photo crop leaves the button as
                // it is.
                btn_ranking.setEnabled(true);
                btn_ranking.setTextColor(Color.BLACK);
            }
        });


    }

    private void initLifeImgCrop() {
        lifeCrop = new ImageCrop(activity);
        lifeCrop.setListener(new ImageCrop.OnCropImageComplate() {

            @Override
            public void onComplate(Bitmap bitmap) {
                setResult(RESULT_OK);
                if (bitmap != null) {
                    bitmap.recycle();
                }

                // The life photo is only previewed; no field keeps it, and the upload chain sends
                // only headFile.
                GlideManager.glideIntoImageView(activity,lifeCrop.FilePath,img_life,false);
            }
        });
    }

    private void initView() {
        loadDialog = DialogManager.createLoadingDialog(activity, "请稍候. . . ");
        btnLeft = (Button) findViewById(R.id.btn_white_title_left);
        btnRight = (Button) findViewById(R.id.btn_white_title_right);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_close_y, 0, 0, 0);
        btnRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tips_black_hollow, 0);
        btnRight.setVisibility(View.VISIBLE);

        btn_ranking = (Button) findViewById(R.id.btn_ranking);
        btn_ranking.setText("提交认证");

        img_status = (ImageView) findViewById(R.id.iv_ranking_status);
        img_head = (ImageView) findViewById(R.id.iv_ranking_head);
        img_life = (ImageView) findViewById(R.id.iv_ranking_life);
        // Shows the account avatar until the auth record loads and setView replaces it.
        GlideManager.glideIntoImageView(activity, UserInfoManager.getUserInfo(activity).getAvatar(), img_head,false);
        tv_head = (TextView) findViewById(R.id.tv_ranking_mdf_head);
        tv_life = (TextView) findViewById(R.id.tv_ranking_mdf_life);
        tv_status = (TextView) findViewById(R.id.tv_ranking_status);
        // 添加点击事件
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btn_ranking.setOnClickListener(this);

        // Submit stays disabled and greyed until a head crop completes.
        btn_ranking.setEnabled(false);
        btn_ranking.setTextColor(Color.parseColor("#999999"));
        img_head.setOnClickListener(this);
        img_life.setOnClickListener(this);
        tv_head.setOnClickListener(this);
        tv_life.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_white_title_left:
                finish();
                break;
            case R.id.btn_white_title_right:
                // 显示提示框
                showPopWindow();
                // Returns so that hiddenPopWindow at the end does not close the popup that was
                // just opened.
                return;
            case R.id.iv_ranking_head:
            case R.id.tv_ranking_mdf_head:
                // type is set before the crop is built, because the result callbacks pick the crop
                // by it.
                type = 0;
                initHeadImgCrop();
                showPopupAavatar(headCrop);
                break;
            case R.id.iv_ranking_life:
            case R.id.tv_ranking_mdf_life:
                type = 1;
                initLifeImgCrop();
                showPopupAavatar(lifeCrop);
                break;
            case R.id.btn_ranking:

                // Without a new head file, an aid above zero is reposted directly; with aid 0 or
                // less the user is asked to pick a head photo. The return skips both the dialog
                // and the popup hiding.
                if (headFile == null) {
                    if (aid > 0) {
                        uploadPic2Server();

                    } else {
                        MyToast.showText(activity, "请选择要上传的头像", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // sureClick reads the headFile field when tapped, so a photo picked after the
                // dialog was first built is the one uploaded.
                if (uploadDialog == null) {
                    uploadDialog = DialogManager.createCommonNoTitleDialog(
                            activity,
                            "请确保所上传的头像清晰、真实、文明，才能通过人工审核",
                            "提交", "取消", new DialogManager.CommonDialogClickListener() {
                                @Override
                                public void sureClick() {
                                    uploadDialog.dismiss();
                                    // The upload-token request is sent type "1" whatever the type
                                    // field holds.
                                    uploadPic2Qiniu("1", headFile, true);
                                }

                                @Override
                                public void cancelClick() {
                                    uploadDialog.dismiss();
                                }
                            });
                }
                // Backgrounds are reapplied on every show, including when the dialog is reused.
                uploadDialog.getWindow().findViewById(R.id.ll_content).setBackgroundResource(R.drawable.dialog_bg_1b1b1b);
                uploadDialog.getWindow().findViewById(R.id.tv_dialog_buttom_right).setBackgroundResource(R.drawable.button_black_selector_grey);
                uploadDialog.getWindow().findViewById(R.id.tv_dialog_buttom_left).setBackgroundResource(R.drawable.button_yellow_selector_grey);
                uploadDialog.show();

                break;

            default:
                break;
        }

        // Reached after every case except the tips button and the early return of submit, closing
        // the tips popup if it is open.
        hiddenPopWindow();
    }

    private void uploadPic2Qiniu(final String type, final File file, boolean isRecursion) {
        // Loading stays visible until uploadPic2Server finishes or one of the failure paths below
        // dismisses it.
        loadDialog.show();
        // Seconds since the epoch cut to int, e.g. 12345678 ms gives "12345".
        String time = String.valueOf((int)(System.currentTimeMillis() / 1000));
        String uid = String.valueOf(UserInfoManager.getUserInfo(activity).getUid());
        // MD5 of time, type, uid and a constant string joined in that order; the server has to
        // rebuild it from the same fields in the same order.
        String signature = MD5.GetMD5Code(time + type + uid + "YOUR_SIGN_SECRET");

        RetrofitManager.httpRequest(RetrofitManager.getService().getUploadToken(time, uid, type, signature), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                MyToast.showText(activity, "上传图片失败", Toast.LENGTH_SHORT).show();
                loadDialog.dismiss();
            }

            @Override
            public void onNext(String string) {
                try {
                    JSONObject object = new JSONObject(string);
                    // Any code other than 200 stops the chain and shows the server's message.
                    if (object.getInt("code") != 200) {
                        loadDialog.dismiss();
                        MyToast.showText(activity, object.getString("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String uptoken = object.getJSONObject("data").getString("uptoken");
                    UploadManager uploadManager = new UploadManager();
                    // Key is uid, underscore, milliseconds, plus an extension; e.g. uid 42 at 1000
                    // ms uploading a.png gives "42_1000.png", and a name ending in neither suffix
                    // gets no extension.
                    String key = UserInfoManager.getUserInfo(activity).getUid() + "_" + System.currentTimeMillis();
                    if (file.getName().endsWith("jpg")) {
                        key = key + ".jpg";
                    } else if (file.getName().endsWith("png")) {
                        key = key + ".png";
                    }
                    // The handler runs once the upload ends; the null last argument passes no
                    // extra upload options.
                    uploadManager.put(file, key, uptoken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                            try {
                                // Reads data.aid from the upload response; a null response or a
                                // missing field throws, which is caught and reported as a failed
                                // upload.
                                JSONObject obj = response.getJSONObject("data");
                                aid = Integer.valueOf(obj.getString("aid"));
                                uploadPic2Server();
                            } catch (Exception e) {
                                e.printStackTrace();
                                loadDialog.dismiss();
                                MyToast.showText(activity, "上传图片失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadDialog.dismiss();
                    MyToast.showText(activity, "上传图片失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void uploadPic2Server() {
        final long time = System.currentTimeMillis() / 1000;
        // MD5 of access token, aid, time and a constant string joined in that order.
        String sign = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + aid + String.valueOf(time) + "YOUR_SIGN_SECRET");
        // Posts aid as a string, the time in seconds, the type field and three zeros.
        RetrofitManager.httpRequest(RetrofitManager.getService().postAuthUpload(UserInfoManager.getAccesstoken(), aid + "", time, type, 0, 0, 0, sign), new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(final String s) {
                // Loading is dismissed on any response, before parsing.
                loadDialog.dismiss();
                try {
                    final JSONObject obj = new JSONObject(s);
                    if (obj.getInt("code") == 200) {
                        //上传成功
                        DialogManager.createRankingUploadingImgDialog(activity, new DialogManager.RankingCloseListener() {
                            @Override
                            public void close() {
                                try {
                                    JSONArray jar = obj.getJSONArray("data");
                                    Intent data = new Intent();
                                    // Entries with type 0 become img_url and any other type
                                    // becomes pic_url, with later entries overwriting earlier
                                    // ones; e.g. [{type:0,fname:"a"},{type:1,fname:"b"}] yields
                                    // img_url "a" and pic_url "b".
                                    for (int i = 0; i < jar.length(); i++) {
                                        JSONObject j = jar.getJSONObject(i);
                                        if (j.getInt("type") == 0) {
                                            data.putExtra("img_url", j.getString("fname"));
                                        } else {
                                            data.putExtra("pic_url", j.getString("fname"));
                                        }
                                    }
                                    // Hands the URLs to the caller and reloads the status; the
                                    // activity stays open.
                                    setResult(RESULT_OK, data);
                                    requestData();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        MyToast.showText(activity, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed responses end with a generic retry message.
                    MyToast.showText(activity, "上传图片失败,请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initPopWindow() {
        View v = ((LayoutInflater) activity
                .getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_pop_wangwangpei, null);
        popWindow = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        // Dismissal restores the window alpha to full opacity.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });

        ((TextView) v.findViewById(R.id.tvTitle)).setText("认证照片须知");
        ((TextView) v.findViewById(R.id.tvContent)).setText(R.string.ranking_tips);
    }

    //隐藏popwindow
    protected void hiddenPopWindow() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    //显示popwindow
    private void showPopWindow() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
        // Anchored directly below the right title button, with alpha kept at 1 so the window
        // behind is not dimmed.
        popWindow.showAsDropDown(btnRight, 0, 0);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only the crop matching type receives the result; if that crop is null, nothing is
        // forwarded, but super still runs.
        if (type == 0 && headCrop != null) {
            headCrop.handlePhotoChooseResault(activity, requestCode, permissions, grantResults);
        } else if (type == 1 && lifeCrop != null) {
            lifeCrop.handlePhotoChooseResault(activity, requestCode, permissions, grantResults);

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showPopupAavatar(final ImageCrop crop) {
        PopupwindowFactory.bottomListPopup(activity,
                new PopupwindowFactory.PopupItemClickListener() {

                    @Override
                    public void onItemClick(int position) {

                        // Each pick gets a fresh output path; position 0 opens the front camera
                        // and any other position opens the gallery.
                        crop.setNewPath();
                        if (position == 0) {
                            crop.ImageFromFrontCamera();
                        } else {
                            crop.ImageFromContent();
                        }

                    }

                    @Override
                    public void onDelete() {

                    }

                    @Override
                    public void onCancel() {

                    }
                }, "", null, "自拍一张（推荐）", "相册");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Routed by type in the same way as the permission results.
        if (type == 0 && headCrop != null) {
            headCrop.handleActivityForResult(requestCode, resultCode, data);

        } else if (type == 1) {
            lifeCrop.handleActivityForResult(requestCode, resultCode, data);

        }
    }


}
