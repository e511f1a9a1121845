/*
 * Lets the user record a voice clip, play it back and upload it, in one of two modes chosen by an
 * intent extra: voice authentication or voice signature. onCreate reads the mode, then initView
 * sets the title, builds a MediaPlayer from the stored URL and wires the RecordButton callbacks;
 * in auth mode it also fetches the current auth file and status from the server. A finished
 * recording becomes mFile, enables the save button and replaces the player. Saving fetches an
 * upload token, uploads the file with the Qiniu UploadManager, and posts the returned aid to an
 * endpoint that depends on the mode. The player, the countdown timer and the handler-driven
 * countdown runnable are shared fields that onPause releases and onResume rebuilds.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyLog;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.RecordButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class InfoEditVoiceActivity extends BaseActivity {

    /**
     * Intent extra key whose int value selects the mode; the value INFO_EDIT_VOICE_AUTH_TYPE means
     * auth mode and any other value, including the default -1, means signature mode.
     */
    public static final String INFO_EDIT_VOICE_AUTH = "INFO_EDIT_VOICE_AUTH";

    public static final int INFO_EDIT_VOICE_AUTH_TYPE = 0x01;

    /**
     * Mode read from the intent in onCreate; initView and uploadPost branch on it.
     */
    private int type;
    private TextView tvAuth;
    private RecordButton recordButton;
    private TextView tvCountDown;
    private CountDownTimer downTimer;
    /**
     * Latest recording from the RecordButton; while it is non-null, initPlayer plays it instead of
     * voiceUrl, and the save button uploads it.
     */
    File mFile;
    private ImageView ivPlay;
    Dialog loading;
    MediaPlayer player;
    String signiture;
    /**
     * Remote clip played when there is no recording: the config voice URL or a fetched fname in
     * auth mode, the cached signature in signature mode, and "" when these are missing.
     */
    private String voiceUrl = "";
    int duration;
    /**
     * A one-element array so the anonymous upload completion handler can write the aid into a
     * field it captures.
     */
    private String[] aid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_edit_voice);
        // Cached signature URL, read before initView because signature mode uses it as the
        // playback source.
        signiture =UserInfoManager.getUserInfo(activity).getVoice_signature();
        type = getIntent().getIntExtra(INFO_EDIT_VOICE_AUTH,-1);
        initView();
        // Allocated after initView, which is safe because only upload completion writes into it.
        aid = new String[1];
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results so the RecordButton can react to its own permission request.
        recordButton.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initView() {
        setLeftBtn("");
        findViewById(R.id.v_title_divider).setVisibility(View.GONE);
        setRightBtn("保存");
        tvAuth = (TextView) findViewById(R.id.tv_auth_cert);
        // Auth mode shows the loading state and asks the server for the current clip and status;
        // signature mode only loads the cached signature URL.
        if (type  == INFO_EDIT_VOICE_AUTH_TYPE){
            loading();
            setCenter("声音认证");
            voiceUrl = PeiApplication.config!=null&& PeiApplication.config.getVoice_url() !=null?PeiApplication.config.getVoice_url():"";
            // mFile is still null here, so the player is prepared from voiceUrl.
            player = initPlayer( voiceUrl,mFile);
            requestData();
            if (PeiApplication.config.getIs_voice() ==0){//未录制
                findViewById(R.id.layout_info_duration_tips).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.tv_info_duration_top_tips).setVisibility(View.VISIBLE);

        }else{
            setCenter("语音签名");
            voiceUrl = signiture==null?"":signiture;
            player = initPlayer( voiceUrl,mFile);
        }
        // Save stays disabled until onRecordFinish supplies a file, so upload(mFile) is not
        // reached with a null file from this screen.
        btnRight.setEnabled(false);
        recordButton = (RecordButton) findViewById(R.id.recordButton);
        tvCountDown = (TextView) findViewById(R.id.tv_info_duration);
        ivPlay = (ImageView) findViewById(R.id.iv_info_play);
        ivPlay.setOnClickListener(this);
        // A 20-second timer, handed to the RecordButton below; its onFinish stops recording, which
        // caps a clip at 20 seconds.
        initCountDowneTimer(20);
        // Shows the prepared clip length in whole seconds, truncated; for example, 7800 ms shows
        // 7''.
        tvCountDown.setText(player.getDuration()/1000+"''");
        recordButton.setCountDownListener(downTimer);
        recordButton.setOnRecordFinishListener(new RecordButton.OnRecordFinishListener() {
            @Override
            public void onRecordStart() {
                // Each playback step runs in its own try so that a failure in pause or stop still
                // lets release run and the field be cleared before recording.
                resetButton();
                try {
                    player.pause();
                    ivPlay.setImageResource(R.drawable.iv_play);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                player.stop();
                myHander.removeCallbacks(countDown);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    player.reset();
                    player.release();
                }catch (Exception e){
                    e.printStackTrace();
                }
                player = null;
                downTimer.cancel();
                tvCountDown.setText("20''");

            }

            @Override
            public void onRecordFinish(File file) {
                mFile = file;
                btnRight.setEnabled(true);
                recordButton.setEnabled(true);
                // Rebuilds the player from the new file; initPlayer releases the old one first,
                // and a null url is fine because the file branch is taken.
                player = initPlayer(null,mFile);
            }

            @Override
            public void onRecordCancel() {
                tvCountDown.setText("20''");
            }
        });
    }

    /**
     * Signs the request with MD5 of the access token, the Unix time in seconds and a fixed key
     * string; the server reply then updates voiceUrl, the player and the auth label.
     */
    private void requestData() {
        String accessToken = UserInfoManager.getAccesstoken();
        int time = (int) (System.currentTimeMillis()/1000);
        String sign = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + String.valueOf(time) + "YOUR_SIGN_KEY");
        Observable observable = RetrofitManager.getService().postGetVoiceAuth(accessToken, time, sign);
        RetrofitManager.httpRequest(observable, new Subscriber<String>() {
            @Override
            public void onCompleted() {
                showContent();

            }

            @Override
            public void onError(Throwable e) {
                netError();
            }

            @Override
            public void onNext(String s) {

                try {
                    JSONObject obj = new JSONObject(s);
                    Logger.v(s);
                    // Only code 200 is handled; any other code or malformed JSON leaves the screen
                    // as it was, and parse errors are caught below.
                    if (obj.optInt("code")==200){
                        JSONObject dataObj = obj.getJSONObject("data");
                        String fname = dataObj.optString("fname");
                        int status = dataObj.optInt("status",-1);
                        // An empty fname keeps the config URL already loaded in initView.
                        if (!TextUtils.isEmpty(fname)){
                            voiceUrl = fname;
                            player = initPlayer(fname,mFile);
                            tvCountDown.setText(player.getDuration()/1000+"''");
                        }

                        findViewById(R.id.layout_info_duration_tips).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_info_duration_top_tips).setVisibility(View.VISIBLE);
                        // Status 0 shows under review, 1 shows not passed and 2 shows verified
                        // with a green icon and black text; any other value, including the -1
                        // default, leaves the label unchanged.
                        if (status == 0){
                            tvAuth.setText("审核中");
                        }else if (status == 1){
                            tvAuth.setText("未通过");
                        }else if (status == 2){
                            tvAuth.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tips_green_hollow,0,0,0);
                            tvAuth.setTextColor(getResources().getColor(R.color.black));
                            tvAuth.setText("已认证");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void resetButton() {
        tvCountDown.setText("20''");
    }

    /**
     * First of a chain: get an upload token from the server, upload the file to Qiniu, then hand
     * the returned aid to uploadPost. The loading dialog is created once and reused on later
     * saves.
     */
    private void upload(final File file) {
        if (loading==null)
        loading = DialogManager.createLoadingDialog(activity, "上传中请稍后...");
        loading.show();
        final String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
        // This local type shadows the mode field; the token request always sends "4" whatever the
        // mode.
        String type = "4";
        final String uid = String.valueOf(UserInfoManager.getUserInfo(activity).getUid());
        // Signature order must match the server: time, then type, then uid, then the fixed key.
        String sign = MD5.GetMD5Code(time + type + uid + "YOUR_SIGN_KEY");
        Observable observable = RetrofitManager.getService().getUploadToken(time, uid, type, sign);
        RetrofitManager.httpRequest(observable, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                loading.dismiss();
                tvCountDown.setText("20''");
                MyToast.showText(activity, "上传失败,请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String string) {
                try {
                    JSONObject object = new JSONObject(string);
                    // A non-200 code shows the server's message and stops; the loading dialog is
                    // dismissed on every failure path here.
                    if (object.getInt("code") != 200) {
                        loading.dismiss();
                        MyToast.showText(activity, object.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject object1 = object.getJSONObject("data");
                        String id = object1.getString("uptoken");


                        UploadManager uploadManager = new UploadManager();
                        // Object key is uid, underscore and current millis; the .amr suffix is
                        // added only when the local file name ends with amr, otherwise the key has
                        // no extension.
                        String name =UserInfoManager.getUserInfo(activity).getUid() + "_" + System.currentTimeMillis();
                        if (file.getName().endsWith("amr")){
                            name += ".amr";
                        }
                        uploadManager.put(file, name, id, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                                // If the response lacks data, or is null, the catch shows the
                                // failure toast and aid[0] stays null.
                                aid[0] = null;
                                try {
                                    JSONObject object = response.getJSONObject("data");
                                    aid[0] = object.getString("aid");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    loading.dismiss();
                                    resetButton();
                                    MyToast.showText(activity, "上传录音失败,请重试", Toast.LENGTH_SHORT).show();
                                }
                                // Reached with a non-empty aid only when the Qiniu response
                                // parsed; otherwise the catch above already reported the failure.
                                if (!TextUtils.isEmpty(aid[0])) {
                                    uploadPost(aid[0]);
                                }
                            }
                        }, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loading.dismiss();
                    resetButton();
                    MyToast.showText(activity, "上传失败,请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Sends the uploaded aid to the endpoint for the current mode; on success both branches
     * dismiss the dialog, toast and finish the activity.
     */
    private void uploadPost(String aid) {
        if (type  == INFO_EDIT_VOICE_AUTH_TYPE){
            long time  = System.currentTimeMillis()/1000;
            // Duration is divided as integers first, then 0.5 is added and rounded; for example,
            // 4300 ms gives 4, then 4.5, which rounds to 5.
            int second = Math.round(player.getDuration()/1000+0.5f);
            String accessToken = UserInfoManager.getAccesstoken();
            // Signature order is access token, aid, seconds, time, fixed key; aid must be a
            // numeric string for Integer.valueOf on the next line.
            String sign = MD5.GetMD5Code(accessToken + aid + second + time + "YOUR_SIGN_KEY");
            Observable observable = RetrofitManager.getService().postVoiceAuth(accessToken, Integer.valueOf(aid), second, time, sign);
            RetrofitManager.httpRequest(observable, new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    loading.dismiss();
                    e.printStackTrace();
                    MyToast.showText(activity, "上传失败，请重新上传", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(String s) {
                    try {
                        loading.dismiss();
                        Logger.v(s);
                        JSONObject object = new JSONObject(s);
                        if (object.getInt("code") != 200) {
                            MyToast.showText(activity, object.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            MyToast.showText(activity,"上传成功，请等待审核！",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }else{
            // Signature mode passes the aid with the constant arguments 2 and 2 and no signature.
            Observable setUserMediaObservable = RetrofitManager.getService().setUserMedia(UserInfoManager.getAccesstoken(), aid, 2, 2);
            RetrofitManager.httpRequest(setUserMediaObservable, new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    loading.dismiss();
                    e.printStackTrace();
                    MyToast.showText(activity, "上传失败，请重新上传", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(String s) {
                    try {
                        JSONObject obj = new JSONObject(s);
                        if (obj.getInt("code")!=200){
                            loading.dismiss();
                            MyToast.showText(activity,obj.getString("message"),Toast.LENGTH_SHORT).show();
                        }else{
                            Logger.v(s);
                            JSONObject data = obj.getJSONObject("data");
                            // The server's returned signature URL is written into the cached user
                            // info, so the next opening of this screen plays it.
                            String voice_signature = data.getString("voice_signature");
                            loading.dismiss();
                            MyToast.showText(activity,"上传成功",Toast.LENGTH_SHORT).show();
                            UserInfoManager.getUserInfo(activity).setVoice_signature(voice_signature);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    private void initCountDowneTimer(int i) {
        initCountDowneTimer(i, true);
    }

    /**
     * Builds a fresh timer that ticks each second with the remaining seconds; isRecord controls
     * whether onFinish stops the recording.
     */
    private void initCountDowneTimer(int i, final boolean isRecord) {
        tvCountDown.setText(i+"''");
        downTimer = new CountDownTimer(i * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pads single digits with a leading zero; for example, 9400 ms left shows 09''.
                tvCountDown.setText((millisUntilFinished / 1000 < 10 ? "0" + millisUntilFinished / 1000 : millisUntilFinished / 1000) + "''");
            }

            @Override
            public void onFinish() {
                if (isRecord) {
                    recordButton.stopRecord();
                }
            }
        };
    }

    /**
     * Cancels recording and frees the timer and player, nulling both so onResume knows to rebuild
     * them; the countdown runnable is also unscheduled so it cannot touch a released player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        recordButton.cancelRecord();
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        if (player!=null){
            try{
                player.stop();
                player.reset();
                player.release();
                player = null;
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        myHander.removeCallbacks(countDown);
    }

    /**
     * Rebuilds only what onPause cleared; on the first resume after onCreate both already exist,
     * so nothing is redone.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (downTimer == null) {
            initCountDowneTimer(20);
            // The new timer must be handed to the RecordButton again, because the old one it held
            // was cancelled.
            recordButton.setCountDownListener(downTimer);
        }
        if (player == null) {
            player = initPlayer(voiceUrl, mFile);
            tvCountDown.setText(player.getDuration()/1000+"''");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_info_play:
                playVoice(player);
                break;
            case R.id.btn_title_right:
                upload(mFile);
                break;
            case R.id.btn_title_left:
                finish();
                break;
        }

    }

    /**
     * Releases any current field player, then prepares a new one synchronously; a non-null file
     * takes priority over url. An IOException is only logged, so the returned player may not be
     * prepared.
     */
    private MediaPlayer initPlayer(String url, File file) {
        if (player !=null ){
            player.reset();
            player.release();
            player = null;
        }
        // This local shadows the field, so the completion listener reads the player it was
        // attached to.
        final MediaPlayer player = new MediaPlayer();

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion, resets the label to the full length and the icon to play, and
                // stops the countdown updates.
                tvCountDown.setText(player.getDuration() / 1000 + "''");
                ivPlay.setImageResource(R.drawable.iv_play);
                myHander.removeCallbacks(countDown);
            }
        });
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setScreenOnWhilePlaying(true);
        try {
            if (file == null) {
                player.setDataSource(activity, Uri.parse(url));
            } else {
                // The stream is closed right after setDataSource, which keeps its own reference to
                // the descriptor.
                FileInputStream is = new FileInputStream(file);
                try {
                    player.setDataSource(is.getFD());
                } finally {
                    is.close();
                }
            }
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return player;
    }

    private Handler myHander = new Handler();
    /**
     * Shows the remaining playback seconds, rounded to nearest, and reposts itself every second
     * while time is above zero; for example, 4300 ms duration at 1000 ms gives 3.3 plus 0.5, which
     * is 3. The label changes only while the player is playing.
     */
    Runnable countDown = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                int time = (int) ( ((double)(player.getDuration()-player.getCurrentPosition())/1000)+0.5);
                if (player.isPlaying()) {
                    tvCountDown.setText(time + "''");
                }
                MyLog.v("long",time+"");
                MyLog.v("long",player.getCurrentPosition()+"");
                if (time > 0) {
                    myHander.postDelayed(this,1000);
                }
            }
        }
    };

    /**
     * Toggles playback. Stopping leaves the player needing prepare, so each play rebuilds it
     * through initPlayer from mFile or voiceUrl before starting.
     */
    private void playVoice(MediaPlayer player) {
        boolean isPlaying = false;
        // The check is on the parameter, which is the field passed in by onClick, so nothing
        // happens while the field is null, for example after onRecordStart.
        if (player != null) {
            try{
                isPlaying = player.isPlaying();
            }catch (Throwable e){
                e.printStackTrace();
            }
            if (isPlaying) {
                try{
                player.pause();
                ivPlay.setImageResource(R.drawable.iv_play);
                }catch (Throwable  e){
                    e.printStackTrace();
                }
                try{
                player.stop();
                myHander.removeCallbacks(countDown);
                }catch (Throwable   e){
                    e.printStackTrace();
                }
                downTimer.cancel();
            } else {
                // With no recording and no URL there is nothing to play, so the icon and countdown
                // stay unchanged.
                if (mFile == null && TextUtils.isEmpty(voiceUrl)) {
                    return;
                }
                this.player = initPlayer( voiceUrl,mFile);
                this.player.start();
                ivPlay.setImageResource(R.drawable.icon_pause);
                myHander.post(countDown);
            }
        }
    }
}
