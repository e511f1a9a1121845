/*
 * Lets the user record a voice answer of up to 60 seconds to a MatchQuestion, play it back,
 * re-record it and send it. onCreate reads the intent extras, and initView fills the texts and
 * title according to whether the user answers first or answers the other person. The start button
 * moves the shared recordType field through 0 ready, 1 recording, 2 recorded and 3 playing.
 * setIvBg keeps the icon, the hint and the re-record button in step with that state. Sending takes
 * two network steps: an MD5-signed request for an upload token, then a Qiniu upload whose returned
 * aid is posted to the server. On success the screen broadcasts the answer and finishes.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.MatchQuestion;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RecordManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.RoundedImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * The activity itself is the click listener for its buttons: it overrides onClick and passes this
 * to setOnClickListener. setLeftBtn, setCenter, setRightBtn, btnRight and activity come from
 * BaseActivity.
 */
public class AnswerQuestionActivity extends BaseActivity{
    /**
     * ANSWER_TYPE carries ANSWER_ME or ANSWER_TA. When the extra is absent, onCreate falls back to
     * 0, which is ANSWER_ME.
     */
    public static final String ANSWER_TYPE="ANSWER_TYPE";
    public static final String MATCH_QUESTION="MATCH_QUESTION";
    public static final int ANSWER_ME = 0;
    public static final int ANSWER_TA = 1;

    /**
     * Appended last to both strings that are MD5-hashed into request signatures, in
     * uploadVoiceToQn and uploadVoiceToServer.
     */
    private static final String SIGNATURE_SALT = "YOUR_SIGNATURE_SALT";

    /**
     * The bound fields below are filled by ButterKnife.bind in onCreate, so none of them may be
     * used before that call.
     */
    @Bind(R.id.iv_answer_question_head)
    RoundedImageView ivAnswerQuestionHead;

    @Bind(R.id.tv_answer_question)
    TextView tvAnswerQuestion;
    @Bind(R.id.tv_answer_question_tips1)
    TextView tvAnswerQuestionTips1;
    @Bind(R.id.tv_answer_question_tips2)
    TextView tvAnswerQuestionTips2;
    /**开始*/
    @Bind(R.id.iv_anser_question_start)
    ImageView ivAnserQuestionStart;
    /**重录*/
    @Bind(R.id.iv_anser_question_record)
    ImageView ivAnserQuestionRecord;
    /**时间*/
    @Bind(R.id.tv_anser_question_time)
    TextView tvAnserQuestionTime;
    /**提示*/
    @Bind(R.id.tv_anser_question_text)
    TextView tvAnserQuestionText;
    /**发送*/
    @Bind(R.id.btn_anser_question_send)
    Button btnAnserQuestionSend;

    private int type;
    private MatchQuestion matchQuestion;
    /**
     * Created by initView with a 60-second limit and handed to recordManager in onCreate. Its
     * onFinish stops the recording when the limit is reached.
     */
    private CountDownTimer countDownTimer;
    private Dialog taRejectDialog;
    private Dialog meAnswerDialog;

    private Dialog loadDialog;//上传进度条
    private RecordManager recordManager;
    /**
     * Only onClick, stopRecord, playVoice, stopVoice and the player's completion listener change
     * this field. Each change is followed by setIvBg, so the icon and hint match the state.
     */
    private int recordType;//0准备录音1录音中2录音结束3录音播放中
    private int way;
    /**
     * Stays -1 when the BR_TYPE extra is absent. It is only forwarded in the success broadcast.
     */
    private int br_type;
    /**
     * Rebuilt by initPlayer for each playback, paused or stopped by stopVoice, and released in
     * onDestroy.
     */
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_question);
        // Must run before initView, which writes to the bound views.
        ButterKnife.bind(this);

        type = getIntent().getIntExtra(ANSWER_TYPE,0);
        // A question must be supplied, because initView reads matchQuestion.content and other
        // fields directly.
        matchQuestion = (MatchQuestion) getIntent().getSerializableExtra(MATCH_QUESTION);
        way=getIntent().getIntExtra("WAY",-1);
        br_type=getIntent().getIntExtra("BR_TYPE", -1);
        // initView creates countDownTimer, so it has to run before setCountDownListener below;
        // otherwise a null timer would be passed.
        initView();
        // The listener given here ignores every value it receives.
        recordManager =new RecordManager(this, new RecordManager.OnDbChangeListener() {
            @Override
            public void onDbChange(Integer db) {
            }
        });
        recordManager.setCountDownListener(countDownTimer);
        // Shown when sending starts and dismissed when an upload step fails or the final request
        // ends.
        loadDialog = DialogManager.createLoadingDialog(this, "请稍候. . . ");
    }

    private void initView(){
        setLeftBtn("");
        tvAnswerQuestion.setText(matchQuestion.content);
        if(type==ANSWER_ME){
            // An empty share price counts as "0". For example, type "1" with q_share_price "5"
            // parses to 5.0, which is above 0, so tips1 is formatted with "5". An empty price
            // gives 0.0 and falls to tips3. A non-numeric price makes Double.valueOf throw.
            if("1".equals(matchQuestion.type)&&Double.valueOf(TextUtils.isEmpty(matchQuestion.q_share_price)?"0":matchQuestion.q_share_price)>0){
                tvAnswerQuestionTips1.setText(Html.fromHtml(getString(R.string.answer_question_tips1,matchQuestion.q_share_price)));
            }else{
                tvAnswerQuestionTips1.setText(Html.fromHtml(getString(R.string.answer_question_tips3)));
            }
            setCenter("我自己先答");
            setRightBtn("");
            GlideManager.glideIntoCircleImageView(this,matchQuestion.avatar,ivAnswerQuestionHead);
        }else{
            // The extra price tip appears only when the current user's gender is 1, the user's uid
            // equals the question's touid, and price parses above zero. An empty price counts as
            // 0, so the tip stays hidden.
            if(UserInfoManager.getUserInfo(this).getGender()==1&&UserInfoManager.getUserInfo(this).getUid()==matchQuestion.touid&&Double.valueOf(TextUtils.isEmpty(matchQuestion.price)?"0":matchQuestion.price)>0){
                tvAnswerQuestionTips2.setVisibility(View.VISIBLE);
                tvAnswerQuestionTips2.setText(Html.fromHtml(getString(R.string.answer_question_tips2,matchQuestion.price)));
            }
            // Same rule as the ANSWER_ME branch, but it reads a_share_price, the price tied to
            // answering.
            if("1".equals(matchQuestion.type)&&Double.valueOf(TextUtils.isEmpty(matchQuestion.a_share_price)?"0":matchQuestion.a_share_price)>0){
                tvAnswerQuestionTips1.setText(Html.fromHtml(getString(R.string.answer_question_tips1,matchQuestion.a_share_price)));
            }else{
                tvAnswerQuestionTips1.setText(Html.fromHtml(getString(R.string.answer_question_tips3)));
            }
            setCenter("回答TA");

            setRightBtn("拒答");
            // The right button gets a listener only in this branch, so the reject dialog can only
            // be reached when answering the other person.
            btnRight.setOnClickListener(this);
            GlideManager.glideIntoCircleImageView(this,matchQuestion.avatar,ivAnswerQuestionHead);
        }
        // Sets the 60-second limit and shows "60''" before any recording starts.
        initCountDowneTimer(60);
        // The re-record button is not wired here; setRecordIvBg attaches its listener once a
        // recording is accepted.
        ivAnserQuestionStart.setOnClickListener(this);
        btnAnserQuestionSend.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        // When the user answers first, back opens a confirmation dialog instead of leaving. Only
        // its cancel choice finishes the screen. When answering the other person, back behaves
        // normally.
        if(type==ANSWER_ME) {
            // The dialog is built the first time back is pressed and reused afterwards.
            if (null == meAnswerDialog) {
                meAnswerDialog= DialogManager.createCommonNoTitleDialog(this,
                        "自己先回答显得你很有礼貌和有绅士风度，对方也会大大增加对你的好感，才更愿意回答你的提问哦~",
                        "先回答", "不回答",
                        new DialogManager.CommonDialogClickListener() {
                            @Override
                            public void sureClick() {
                                meAnswerDialog.dismiss();
                            }

                            @Override
                            public void cancelClick() {
                                finish();
                                meAnswerDialog.dismiss();
                            }
                        });
                meAnswerDialog.show();
            }
            meAnswerDialog.show();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Because this check runs inside finish(), every call to finish sends the refresh
        // broadcast when the extra is true. That includes the back press through
        // super.onBackPressed, the dialog's cancel, the reject result and a successful send.
        if(getIntent().getBooleanExtra("updata_fragment",false)){
            sendBroadcast(new Intent("UPDATA_INTERACT_RECEIVER")
                    .putExtra("UPDATA_FRAGMENT_RECEIVER", true));
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_answer_question_head:
                //头像
                UserDetailChoose.choose(activity,matchQuestion.uid);
                break;
            case R.id.btn_title_right:
                //拒答
                if(null ==taRejectDialog) {
                    taRejectDialog= DialogManager.createCommonNoTitleDialog(this,
                            "真的要拒绝人家的提问吗，可能会伤害到TA脆弱的心灵哦~",
                            "回答TA", "残忍拒绝",
                            new DialogManager.CommonDialogClickListener() {
                                @Override
                                public void sureClick() {
                                    taRejectDialog.dismiss();
                                }

                                @Override
                                public void cancelClick() {
                                    // Request code 17 is matched in onActivityResult, which closes
                                    // this screen when the reject screen returns RESULT_OK.
                                    startActivityForResult( new Intent(AnswerQuestionActivity.this, RejectAnswerQuestionActivity.class)
                                            .putExtra(MATCH_QUESTION, matchQuestion),17);
                                    taRejectDialog.dismiss();
                                }
                            });
                    taRejectDialog.show();
                }
                taRejectDialog.show();
                break;
            // Each tap advances the state. In 0 it stops the timer and any playback, starts
            // recording and moves to 1. In 1 stopRecord decides between 0 and 2. In 2 a fresh
            // player starts and the state becomes 3. In 3 playback stops and the state returns to
            // 2.
            case R.id.iv_anser_question_start:
                tvAnserQuestionTime.setVisibility(View.VISIBLE);
                if(recordType==0){//准备录制
                    startRecord();
                    recordManager.startRecord(this);
                    recordType=1;
                    setIvBg(recordType);
                }else if(recordType==1){//录制中
                    stopRecord();
                }else if(recordType==2){//录制结束
                    player = initPlayer(recordManager.getFile());
                    playVoice();
                }else if(recordType==3){//播放中
                    stopVoice();
                }
                break;
            // This case is reachable only after setRecordIvBg(true), which only state 2 calls. The
            // listener is removed again at once, the state resets to 0 and the file is deleted, so
            // send stays disabled until a new recording is accepted.
            case R.id.iv_anser_question_record:
                tvAnserQuestionTime.setVisibility(View.GONE);
                btnAnserQuestionSend.setEnabled(false);
                setRecordIvBg(false);
                recordType=0;
                setIvBg(recordType);
                tvAnserQuestionTime.setText("60''");
                recordManager.getFile().delete();
                break;
            case R.id.btn_anser_question_send:
                // The send button is enabled only by stopRecord accepting a recording, and is
                // disabled again by re-recording or a failed recording.
                uploadVoiceToQn();
                break;


        }
    }
    /**
     * 上传语音到服务器
     */
    private void uploadVoiceToServer(String aid) {
        // Seconds since the epoch, truncated to int. The same value is both signed and sent.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        // Whole seconds, rounded down. For example, 12750 ms gives 12.75, then 12.
        int voice_second= (int) Math.floor(recordManager.getRecordTime()/1000f);
        String voiceSecond =voice_second+"";
        String voiceId=aid;
        // Access token, qa_id, voice id, seconds, timestamp and salt are joined with no separators
        // before hashing. The same values are also sent as separate parameters below.
        String str = UserInfoManager.getAccesstoken()+matchQuestion.qa_id+voiceId+voiceSecond+String.valueOf(timestamp)+SIGNATURE_SALT;
        String sign = MD5.GetMD5Code(str);
        RetrofitManager.httpRequest(RetrofitManager.getService().postAnswersQuestion(UserInfoManager.getAccesstoken(),matchQuestion.qa_id+"",voiceId,voiceSecond,timestamp,sign), new Subscriber<String>() {
            @Override
            public void onCompleted() {
                // The loading dialog closes both when the request completes and when it fails.
                loadDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject obj=new JSONObject(s);
                    // A code other than 200 only shows the server's message. The screen stays
                    // open, so the user can send again.
                    if(obj.getInt("code")!=200){
                        MyToast.showText(activity, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }else{
                        // getJSONObject throws when data is missing or is not an object. The catch
                        // below then handles it, so neither the toast nor finish runs.
                        JSONObject dataObj=obj.getJSONObject("data");
                        if(dataObj!=null){
                            String voice_signature=dataObj.optString("voice_signature");
                            String voice_second=dataObj.optString("voice_second");
                            // The broadcast carries the question, the server-returned voice
                            // signature and seconds, and br_type. finish() may then send a second
                            // broadcast if updata_fragment was set.
                            sendBroadcast(new Intent("UPDATA_INTERACT_RECEIVER")
                                    .putExtra(MATCH_QUESTION, matchQuestion).putExtra("VOICE_SIGNATURE",voice_signature)
                                    .putExtra("VOICE_SECOND",voice_second).putExtra("BR_TYPE", br_type));
                        }
                        MyToast.showText(activity, "已发送", Toast.LENGTH_SHORT).show();

                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 上传语音到七牛
     */
    private void uploadVoiceToQn(){
        // Stops before showing the dialog when there is no recording file, for example after
        // re-record deleted it.
        if (recordManager.getFile() == null || !recordManager.getFile().exists()) {
            MyToast.showText(activity, "录音文件不存在，请重录", Toast.LENGTH_SHORT).show();
            return;
        }
        loadDialog.show();
        // Seconds since the epoch as text. Only the timestamp, ty, user id and signature are sent,
        // so the salt itself never leaves the device.
        String timestamp = String.valueOf((int) (System.currentTimeMillis() / 1000));
        // A fixed value that goes into both the request parameters and the signature.
        String ty = "2";//拼接需要
        String userId = String.valueOf(UserInfoManager.getUserInfo(activity).getUid());
        // Hashed in the order timestamp, ty, userId, salt. The request below passes the same
        // values in the order timestamp, userId, ty.
        String signature = MD5.GetMD5Code(timestamp+ty+userId+SIGNATURE_SALT);//加密签名

        // The first of two steps: it only fetches the upload token, and the file upload starts in
        // onNext.
        RetrofitManager.httpRequest(RetrofitManager.getService().getUploadToken(timestamp,userId,ty,signature), new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                MyToast.showText(activity, "上传录音失败", Toast.LENGTH_SHORT).show();
                loadDialog.dismiss();
            }

            @Override
            public void onNext(String user) {
                try {
                    JSONObject object = new JSONObject(user);
                    if (object.getInt("code") != 200) {
                        MyToast.showText(activity, object.getString("message"), Toast.LENGTH_SHORT).show();
                        loadDialog.dismiss();
                    } else {
                        JSONObject str = object.getJSONObject("data");
                        String id = str.getString("uptoken");
                        UploadManager uploadManager = new UploadManager();
                        // The storage key is the user id, an underscore and the current
                        // milliseconds; for example, uid 42 at 123456 ms gives "42_123456". The
                        // last argument passes no upload options.
                        uploadManager.put(recordManager.getFile(), UserInfoManager.getUserInfo(activity).getUid()+"_"+System.currentTimeMillis(), id, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                                try {
                                    JSONObject jo = response.getJSONObject("data");
                                    // The aid from the upload response becomes the voice id that
                                    // is signed and posted to the server.
                                    String aid = jo.getString("aid");
                                    uploadVoiceToServer(aid);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    MyToast.showText(activity, "上传录音失败", Toast.LENGTH_SHORT).show();
                                    loadDialog.dismiss();
                                }
                            }
                        },null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyToast.showText(activity, "上传录音失败", Toast.LENGTH_SHORT).show();
                    loadDialog.dismiss();
                }
            }
        });
    }

    /**
     * 初始化播放器
     */
    private MediaPlayer initPlayer(File file){
        // Releases the previous player before a new one is built, so only one MediaPlayer holds
        // resources at a time.
        if(player!=null){
            player.reset();
            player.release();
            player=null;
        }
        // This local variable shadows the field. The caller stores the returned player into the
        // field.
        MediaPlayer player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When playback ends, the label shows the recorded length again, the state returns
                // to 2 and the per-second label updates stop.
                tvAnserQuestionTime.setText((int)Math.floor(recordManager.getRecordTime()/1000f)+"''");
                recordType=2;
                setIvBg(recordType);
                myHander.removeCallbacks(countDown);
            }
        });
        //设置类型，我这里是音乐类型
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        //设置是否使用屏幕保持唤醒
        player.setScreenOnWhilePlaying(true);
        try {
            // A missing or empty file shows a toast, disables send and returns an unprepared
            // player.
            if(file==null||file.length()==0){
                MyToast.showText(this, "播放失败，请确认是否打开录音权限！", Toast.LENGTH_SHORT).show();
                btnAnserQuestionSend.setEnabled(false);
            }else{
                // The stream is closed in finally after prepare has run or thrown.
                FileInputStream is = new FileInputStream(file);
                try {
                    player.setDataSource(is.getFD());
                    player.prepare();
                } finally {
                    is.close();
                }
            }
        } catch (IOException e) {
            // An IOException is only logged, and the player is returned unprepared.
            e.printStackTrace();
        }
        return player;
    }

    /**
     * 播放
     */
    private void playVoice() {
        // Starts playback, switches to state 3 and posts countDown, which updates the
        // remaining-time label every second.
        if(player!=null){
            player.start();
            recordType=3;
            setIvBg(3);
            myHander.post(countDown);
        }
    }

    /**
     * 暂停播放
     */
    private void stopVoice() {
        // pause and stop each run in their own try, so a failure in one does not skip the other or
        // the cleanup after it.
        if(player!=null){
            try {
                player.pause();
                recordType=2;
                setIvBg(2);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                player.stop();
                myHander.removeCallbacks(countDown);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            countDownTimer.cancel();
        }
    }

    /**
     * 初始化倒计时
     */
    private void initCountDowneTimer(int sec) {
        tvAnserQuestionTime.setText(sec+"''");
        // Ticks every 1000 ms. onTick shows whole seconds left, padded to two digits below 10:
        // 59500 ms shows "59''" and 7200 ms shows "07''".
        countDownTimer = new CountDownTimer(sec* 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvAnserQuestionTime.setText(((millisUntilFinished / 1000)<10?"0"+millisUntilFinished / 1000:String.valueOf(millisUntilFinished / 1000)) + "''");
            }
            @Override
            public void onFinish() {
                // Reaching the 60-second limit stops the recording as if the user had tapped
                // again.
                stopRecord();
            }
        };
    }
    /**
     * Created during activity construction on the main thread, so the posted countDown runnable
     * can update views.
     */
    private Handler myHander = new Handler();
    private Runnable countDown = new Runnable() {
        @Override
        public void run() {
            if(player!=null){
                // Remaining milliseconds are rounded to the nearest second. For example, duration
                // 12000 and position 4400 give 7.6 + 0.5 = 8.1, which becomes 8.
                int leftTime =(int) ((double) (player.getDuration() - player.getCurrentPosition()) / 1000f + 0.5);
                if (player.isPlaying()) {
                    tvAnserQuestionTime.setText(leftTime + "''");
                }
                // Reschedules itself every second until the rounded remaining time reaches 0 or
                // the callbacks are removed.
                if (leftTime > 0) {
                    myHander.postDelayed(this, 1000);
                }
            }
        }
    };
    /**
     * Stops the countdown and any playback before recording starts. Each part runs in its own try,
     * so a failure in one does not stop the other.
     */
    private void startRecord(){
        //录音前停止倒计时和播放
        try {
            countDownTimer.cancel();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if(player!=null){
                player.pause();
                player.stop();
                player.reset();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * Called by the second tap in onClick and by the timer's onFinish when the 60 seconds run out.
     */
    public void stopRecord(){
        recordManager.stopRecord();
        // A recording shorter than 1000 ms is rejected: send is disabled, the state returns to 0
        // and the label resets to 60.
        if(recordManager.getRecordTime() < 1000){ // 录制时间小于1秒
            btnAnserQuestionSend.setEnabled(false);
            MyToast.showText(this, "录音时间太短..", Toast.LENGTH_SHORT).show();
            recordType=0;
            setIvBg(recordType);
            tvAnserQuestionTime.setText("60''");
        } else if (recordManager.getFile() == null ||recordManager.getFile().length() == 0) { // 录音失败
            btnAnserQuestionSend.setEnabled(false);
            MyToast.showText(this, "录音失败，请确认是否打开录音权限！", Toast.LENGTH_SHORT).show();
            recordType=0;
            setIvBg(recordType);
            tvAnserQuestionTime.setText("60''");
        } else { // 正常录制
            // The label shows the recorded length in whole seconds; for example, 8900 ms gives
            // "8''".
            tvAnserQuestionTime.setText((int)Math.floor(recordManager.getRecordTime()/1000f)+"''");
            btnAnserQuestionSend.setEnabled(true);
            recordType=2;
            setIvBg(recordType);
        }
    }
    /**
     *
     * @param type 0准备录音1录音中2录音结束3录音播放中
     */
    private void setIvBg(int type){
        // Picks the icon from the state. Any value other than 0, 1 or 2 gets the play icon.
        ivAnserQuestionStart.setBackgroundResource(type==0?R.drawable.icon_answer_start:
                (type==1?R.drawable.icon_answer_reing:(type==2?R.drawable.icon_answer_listener:R.drawable.icon_answer_play)));
        if(type==0){
            tvAnserQuestionText.setText("点击开始录音，最多可录制60秒");
        }else if(type==1){
            tvAnserQuestionText.setText("录音中，再次点击停止录制");
        }else if(type==2){
            tvAnserQuestionText.setText("录音结束，点击播放试听");
            // Only state 2 enables re-record and only state 3 disables it. States 0 and 1 leave it
            // unchanged, so the re-record case sets it to false itself before moving to 0.
            setRecordIvBg(true);
        }else if(type==3){
            tvAnserQuestionText.setText("播放中，再次点击停止播放");
            setRecordIvBg(false);
        }
    }
    /**
     * true attaches this activity as the click listener and shows the active icon; false removes
     * the listener and shows the inactive icon.
     */
    private void setRecordIvBg(boolean is){
        if(is){
            ivAnserQuestionRecord.setOnClickListener(this);
        }else{
            ivAnserQuestionRecord.setOnClickListener(null);
        }
        ivAnserQuestionRecord.setBackgroundResource(is?R.drawable.icon_answer_record:R.drawable.icon_answer_unrecord);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission result to recordManager, which started recording with this
        // activity.
        recordManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground, which also resets the state to 2
        // and cancels the timer.
        if (player!=null){
            if(player.isPlaying()){
                stopVoice();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending countDown callbacks are removed before the player is released and cleared.
        myHander.removeCallbacks(countDown);
        if (player!=null){
            player.release();
            player=null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 17 is the request code used to open RejectAnswerQuestionActivity, so a confirmed
        // rejection closes this screen as well.
        if(resultCode==RESULT_OK&&requestCode==17){
            finish();
        }
    }
}
