/*
 * Records a voice clip of up to 20 seconds and publishes it as a post in three chained steps. When
 * RecordButton reports a finished file, upload asks the server for an MD5-signed upload token. It
 * then puts the file to Qiniu storage with that token and reads the returned aid into the one-slot
 * aid array. uploadPost then sends the post with the aid, the recorded seconds, the last Baidu
 * location and a city. Failures that reach a catch or error handler reset the label, re-enable the
 * button and cancel the loading dialog; success cancels the dialog and finishes.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.manager.BaiduLocationManager;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.RecordButton;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 发表语音帖
 */
public class CreatePostRecordActivity extends BaseActivity {

    private RecordButton recordButton;
    private TextView tvCountDown;
    private CountDownTimer countDownTimer;
    private Dialog dialog;
    /**
     * Last position from BaiduLocationManager; it stays null until the first fix, and uploadPost
     * then sends empty coordinates and falls back to the user's stored city.
     */
    private BDLocation myLoc;
    /**
     * The Qiniu callback writes the aid into slot 0, and uploadPost passes the whole array to
     * sendRecordPost.
     */
    private String[] aid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_create_record);
        initView();
        aid = new String[1];
        BaiduLocationManager locationManager = new BaiduLocationManager(this);
        locationManager.setOnLocationChangeListener(new BaiduLocationManager.OnLocationChangeListener() {
            @Override
            public void OnLocationChange(BDLocation location) {
                myLoc = location;
            }

            @Override
            public void OnError() {

            }
        });
        locationManager.startLocation();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to RecordButton, which handles them itself.
        recordButton.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initView() {
        hideDivider();
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_close, 0, 0, 0);
        btnLeft.setOnClickListener(this);

        recordButton = (RecordButton) findViewById(R.id.recordButton);
        tvCountDown = (TextView) findViewById(R.id.tvCountDown);

        // The timer must exist before it is handed to the button, otherwise setCountDownListener
        // would receive null.
        initCountDowneTimer();
        recordButton.setCountDownListener(countDownTimer);
        recordButton.setOnRecordFinishListener(new RecordButton.OnRecordFinishListener() {
            @Override
            public void onRecordStart() {
            }

            @Override
            public void onRecordFinish(File file) {
                // The dialog and the disabled button block a second recording while the upload
                // chain runs; resetButton and dialog.cancel undo both on failure.
                dialog = DialogManager.createLoadingDialog(activity, "正在上传...");
                dialog.show();
                recordButton.setEnabled(false);
                upload(file);
            }

            @Override
            public void onRecordCancel() {
                // Restores the full 20-second label after a cancelled recording; the button is
                // still enabled because nothing disabled it.
                tvCountDown.setText("20");
            }
        });
    }
    /**
     * Shared recovery step on failure: restores the label and lets the user record again.
     */
    private void resetButton() {
        tvCountDown.setText("20");
        recordButton.setEnabled(true);
    }

    private void upload(File file) {
        // Seconds since the epoch, truncated to int, used both in the request and in the
        // signature.
        String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
        String bucket = "2";
        String uid = String.valueOf(UserInfoManager.getUserInfo(activity).getUid());
        // The signature is the MD5 of time, bucket and uid joined in that order with a fixed
        // suffix; changing the order or any part changes the hash.
        String signature = MD5.GetMD5Code(time + bucket + uid + "API_SIGN_SECRET_PLACEHOLDER");
        RetrofitManager.httpRequest(RetrofitManager.getService().getUploadToken(time
                , uid, bucket, signature), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                resetButton();
                if(dialog != null){
                    dialog.cancel();
                }
                MyToast.showText(activity,"上传录音失败,请重试",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String string) {
                try {
                    JSONObject object = new JSONObject(string);
                    int code = object.getInt("code");
                    // Any code other than 200 counts as a failure and shows the server's own
                    // message.
                    if (code != 200) {
                        resetButton();
                        if(dialog != null){
                            dialog.cancel();
                        }
                        MyToast.showText(activity, object.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        String token = object.getJSONObject("data").getString("uptoken");
                        UploadManager uploadManager = new UploadManager();
                        // The object key is uid, an underscore and the current milliseconds; .amr
                        // is added only when the file name ends in amr, so uid 42 gives
                        // 42_<millis>.amr.
                        String key = UserInfoManager.getUserInfo(activity).getUid() + "_" + System.currentTimeMillis();
                        if (file.getName().endsWith("amr"))
                            key += ".amr";
                        // The null last argument passes no upload options.
                        uploadManager.put(file, key, token,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                        try {
                                            // Cleared first, so a failed parse leaves slot 0 null
                                            // and the check below skips uploadPost.
                                            aid[0] = null;
                                            // If res is null or lacks data.aid, the resulting
                                            // exception lands in the catch, which resets the UI
                                            // and reports the failure.
                                            JSONObject obj = res.getJSONObject("data");
                                            aid[0] = obj.getString("aid");

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            resetButton();
                                            MyToast.showText(activity, "上传录音失败,请重试", Toast.LENGTH_SHORT).show();
                                            if(dialog != null){
                                                dialog.cancel();
                                            }
                                        }
                                        // Only a non-empty aid continues to the post request.
                                        if (!TextUtils.isEmpty(aid[0])) {
                                            uploadPost();
                                        }
                                    }
                                }, null);
                    }
                } catch (Exception e) {
                    // JSON errors in the token response, and exceptions thrown while starting the
                    // Qiniu upload, reset the UI here.
                    e.printStackTrace();
                    resetButton();
                    MyToast.showText(activity,"上传录音失败,请重试",Toast.LENGTH_SHORT).show();
                    if(dialog != null){
                        dialog.cancel();
                    }
                }
            }
        });
    }

    private void uploadPost() {
        String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
        // The post signature is the MD5 of access token, transform_tid and time, with the same
        // fixed suffix as the token request.
        String assessToken = UserInfoManager.getAccesstoken();
        String subject_text = "";
        String transform_tid = "0";
        String signature = MD5.GetMD5Code(assessToken + transform_tid + time + "API_SIGN_SECRET_PLACEHOLDER");
        String attentiontype = "2";
        String lng = "";
        String lat = "";
        String address = "";
        // Without a location fix, lng and lat stay empty strings.
        if (myLoc != null) {
            lng = String.valueOf(myLoc.getLongitude());
            lat = String.valueOf(myLoc.getLatitude());
        }

        int[] sec = new int[1];
        // Whole seconds: the value is cast to int and then divided by 1000, so 12500 gives 12 and
        // fractions are dropped.
        sec[0] = (int) recordButton.getRecordTime() / 1000;

        // The city comes from the location fix when it has a non-empty one, otherwise from the
        // stored user info.
        RetrofitManager.httpRequest(RetrofitManager.getService().sendRecordPost(
                assessToken, subject_text, transform_tid, attentiontype,
                aid, lng, lat, address, sec,
                myLoc != null && !TextUtils.isEmpty(myLoc.getCity()) ? myLoc.getCity() : UserInfoManager.getUserInfo(activity).getCity_name(),
                time, signature
        ), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                resetButton();
                MyToast.showText(activity,"上传录音失败,请重试",Toast.LENGTH_SHORT).show();
                if(dialog != null){
                    dialog.cancel();
                }
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.getInt("code");
                    // A non-200 reply keeps the screen open so the user can record again.
                    if (code != 200) {
                        resetButton();
                        if(dialog != null){
                            dialog.cancel();
                        }
                        MyToast.showText(activity, object.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        MyToast.showText(activity, "上传成功", Toast.LENGTH_SHORT).show();
                        if(dialog != null){
                            dialog.cancel();
                        }
                        // Finishing on success runs onDestroy, which cancels any recording in
                        // progress.
                        finish();
                    }
                } catch (JSONException e) {
                    resetButton();
                    if(dialog != null){
                        dialog.cancel();
                    }
                    e.printStackTrace();
                    MyToast.showText(activity,"上传录音失败,请重试",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initCountDowneTimer() {
        // 20000 ms in 1000 ms ticks matches the 20 label that resetButton restores.
        countDownTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pads single digits: 9500 ms left shows 09, and 15000 ms shows 15.
                tvCountDown.setText("" + (millisUntilFinished / 1000 < 10 ? "0" + millisUntilFinished / 1000 : millisUntilFinished / 1000) + "");
            }

            @Override
            public void onFinish() {
                // Forces the recording to stop when the 20 seconds run out.
                recordButton.stopRecord();
            }
        };
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any recording still in progress when the screen closes.
        recordButton.cancelRecord();
        countDownTimer = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
        }
    }

}
