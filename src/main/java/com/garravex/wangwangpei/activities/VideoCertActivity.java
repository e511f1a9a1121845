/*
 * Shows the user's certification video as a screen-width thumbnail and lets them play it or record
 * a new one. onCreate sizes the frame, image and surface, registers the surface callbacks, shows a
 * loading state and requests type-4 auth info. When the response carries a non-empty other_name,
 * that image becomes the thumbnail and the play button appears. Play hands the video to an
 * external viewer; the thumbnail or the right button opens VideoRecordActivity and closes this
 * screen. The MediaPlayer callbacks toggle the overlays and release the player on completion,
 * surface loss or destroy.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Auth;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;

import rx.Subscriber;

/**
 * 视频认证界面
 */
public class VideoCertActivity extends BaseActivity implements SurfaceHolder.Callback,MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnCompletionListener {
    /**
     * Frame width and height in pixels, both set once in onCreate from the screen width.
     */
    int with, height;
    private MediaPlayer mediaPlayer;

    private SurfaceHolder msurfaceHolder;
    /**
     * Reset to false on completion; onClick starts playback only while it is false.
     */
    boolean isPlaying;
    /**
     * Filled only in onNext; playVideo reads its name as the video URI.
     */
    private Auth mAuth;
    private String filePath;

    @Bind(R.id.tv_tips)
    TextView tvTips;
    @Bind(R.id.sv)
    SurfaceView sv;
    @Bind(R.id.iv_cert_video)
    ImageView ivCertVideo;
    @Bind(R.id.iv_cert_video_play)
    ImageView ivCertVideoPlay;
    @Bind(R.id.activity_video_cert)
    FrameLayout activityVideoCert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cert);
        ButterKnife.bind(this);
        layout_title.setBackgroundColor(Color.parseColor("#1B1B1B"));
        findViewById(R.id.v_title_divider).setVisibility(View.GONE);
        setLeftBtn(R.drawable.iv_back_yellow);
        tvTitle.setTextColor(getResources().getColor(R.color.blue_purple));
        setCenter("视频认证");
        // onClick compares the view against btnRight to start a new recording.
        setRightBtn("重录");
        filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "video.mp4";
        btnRight.setTextColor(getResources().getColor(R.color.blue_purple));

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        with = displayMetrics.widthPixels;
        // Keeps a 374:347 width-to-height ratio, multiplying before dividing. For example, a
        // 1080-pixel screen gives 1080*347/374 = 1002 after integer truncation.
        height = displayMetrics.widthPixels * 347 / 374;
        // LinearLayout params match the root's parent layout. The image and surface get
        // FrameLayout params of the same size, so they overlap exactly inside it.
        activityVideoCert.setLayoutParams(new LinearLayout.LayoutParams(with, height));
        ivCertVideo.setLayoutParams(new FrameLayout.LayoutParams(with, height));
        sv.setLayoutParams(new FrameLayout.LayoutParams(with, height));
        tvTips.setText(Html.fromHtml(getString(R.string.video_record_tips)));
        SurfaceHolder holder = sv.getHolder();
        holder.addCallback(this);
        // SURFACE_TYPE_PUSH_BUFFERS is deprecated and ignored on newer Android versions, where the
        // type is set automatically.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // The thumbnail's listener is set here as well, so tapping it opens the recorder even when
        // a video exists.
        ivCertVideo.setOnClickListener(this);
        ivCertVideoPlay.setOnClickListener(this);

        // The busy state lasts until showContent is called from either onNext or onError.
        loading();
        requestData();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Restores the thumbnail and play button and frees the player. Nulling it makes later
     * callbacks and onDestroy skip a second release.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        ivCertVideo.setVisibility(View.VISIBLE);
        ivCertVideoPlay.setVisibility(View.VISIBLE);
        isPlaying = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The overlays are hidden only once the player is ready, so the thumbnail stays visible while
     * it prepares.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        ivCertVideo.setVisibility(View.GONE);
        ivCertVideoPlay.setVisibility(View.GONE);
        mp.start();
    }

    /**
     * Only stores the holder; nothing is drawn here.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        msurfaceHolder = holder;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        msurfaceHolder = holder;
    }

    /**
     * Frees the player once its render surface is gone.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 播放视频
     */
    public void playVideo() {
        // Playback is handed to whatever app handles video/mp4 through ACTION_VIEW, with the auth
        // record's name parsed as the URI.
        Uri uri = Uri.parse(mAuth.getName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/mp4");
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Stop and reset come before release to end playback; nulling afterwards prevents a repeat
        // release.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }


    private void requestData() {

        // Fetches certification info of type 4 with the current access token; the result arrives
        // in the subscriber below.
        RetrofitManager.httpRequest(RetrofitManager.getService().getAuthInfo(UserInfoManager.getAccesstoken(), 4), new TypeToken<Auth>() {
        }, new Subscriber<Auth>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure mAuth stays null, and the content is shown anyway.
                showContent();
            }

            @Override
            public void onNext(Auth auth) {
                mAuth = auth;
                // A non-empty other_name is loaded as the thumbnail image and reveals the play
                // button. Otherwise the thumbnail alone serves as the record button.
                if (!TextUtils.isEmpty(mAuth.getOther_name())) {
                    GlideManager.glideIntoImageView(activity, mAuth.getOther_name(), ivCertVideo);
                    ivCertVideoPlay.setVisibility(View.VISIBLE);
                    ivCertVideoPlay.setOnClickListener(activity);
                } else {
                    ivCertVideo.setOnClickListener(activity);
                }
                showContent();
            }
        });
    }

    /**
     * Play taps are ignored while isPlaying is true. Both the thumbnail and the right button open
     * the recorder and finish this screen, so it is not left on the back stack.
     */
    @Override
    public void onClick(View v) {
        if (v == ivCertVideoPlay) {
            if (!isPlaying) {
                playVideo();
            }
        } else if (v == ivCertVideo) {
            startActivity(new Intent(activity, VideoRecordActivity.class));
            finish();
        }else if(v==btnRight){
            startActivity(new Intent(activity, VideoRecordActivity.class));
            finish();
        }
    }
}
