/*
 * Records a short clip from the front or back camera into a fixed MP4 on external storage, then
 * lets the user replay it and upload it. One text view, tvRecord, acts as a three-state button:
 * its current label decides whether a click starts recording, stops recording or starts the
 * upload. A finished recording feeds a chain of three calls. First a JPEG thumbnail is uploaded to
 * Qiniu, then the video, and then both returned ids plus the clip length in seconds are posted to
 * the app server; each step starts only from the previous step's success callback. The camera, the
 * MediaRecorder, the timer handler and the loading dialog are fields shared across these
 * callbacks. Most visible widgets and toasts are rotated by -90 degrees.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;

public class VideoRecordActivity extends RxFragmentActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnClickListener {
    // 签名用的密钥
    private static final String APP_KEY = "YOUR_APP_KEY";

    @Bind(R.id.s_v)
    SurfaceView sV;
    @Bind(R.id.btn_reset)
    TextView btnReset;
    @Bind(R.id.btn_play)
    TextView btnPlay;
    @Bind(R.id.ll_video_cantrol)
    LinearLayout llVideoCantrol;
    @Bind(R.id.relative_content)
    RelativeLayout relativeContent;
    @Bind(R.id.btn_title_left)
    Button btnTitleLeft;
    @Bind(R.id.btn_title_right)
    Button btnTitleRight;
    @Bind(R.id.layout_title)
    RelativeLayout layoutTitle;
    @Bind(R.id.tv_record)
    TextView tvRecord;

    /**
     * Holds this activity. Inner callbacks use it as a Context.
     */
    RxFragmentActivity activity;
    /**
     * Root of external storage. Both output files live directly under it.
     */
    private String path;

    private Camera camera;
    private String thumbnail = "thumbnail_tao.jpg";

    /**
     * Single output file. Each new recording overwrites it, and getDuration, the thumbnail and the
     * upload all read from it.
     */
    private File fileVideo;
    /**
     * JPEG written by saveFile from a frame of fileVideo. It is the first file uploaded.
     */
    private File fileThumbnail;
    private MediaPlayer mediaPlayer;

    // 视频
    private MediaRecorder mediarecorder;// 录制视频的类
    private SurfaceHolder mSurfaceHolder;
    Camera.AutoFocusCallback autoFocusCallback;
    private String filePath;

    /**
     * Screen size in pixels, taken from display metrics in onCreate. deal passes it as the target
     * for choosing a preview size.
     */
    int with;
    int height;
    /**
     * Wall-clock milliseconds. startTime is set only after MediaRecorder.start succeeds; stopTime
     * is set only after stop succeeds. endRecording compares the two.
     */
    long startTime, stopTime;//开始计时 结束计时
    @Bind(R.id.tv_tips)
    TextView tvTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bind must run before anything below touches a view field, because those fields are null
        // until ButterKnife fills them.
        setContentView(R.layout.activity_video_record);
        ButterKnife.bind(this);
        activity = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        with = dm.widthPixels;
        height = dm.heightPixels;

        btnTitleLeft.setOnClickListener(this);
        btnTitleRight.setOnClickListener(this);

        path = Environment.getExternalStorageDirectory().getAbsolutePath();// 获取SD卡的路径
        filePath = "video_tao.mp4";
        thumbnail = "thumbnail_tao.jpg";
        // Both files are created up front so they already exist before the first recording or
        // thumbnail write. An IOException is only logged.
        fileVideo = new File(path, filePath);
        if (!fileVideo.exists()) {
            fileVideo.getParentFile().mkdirs();
        }

        try {
            fileVideo.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        fileThumbnail = new File(path, thumbnail);
        if (!fileThumbnail.exists()) {
            fileThumbnail.getParentFile().mkdirs();
        }

        try {
            fileThumbnail.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Rotating the record button, the dialog, the toasts and the tips text by -90 makes them
        // read sideways relative to the activity's layout.
        tvRecord.setRotation(-90);

        tvRecord.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        // This local shadows the mSurfaceHolder field. The field is set later in surfaceCreated,
        // which also opens the camera.
        SurfaceHolder mSurfaceHolder = sV.getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Logs the length of whatever clip was left in fileVideo. getDuration returns 0 when there
        // is none.
        Logger.v("duration:" + getDuration());

        loadDialog = DialogManager.createLoadingDialog(activity, "请稍候. . . ");
        loadDialog.getWindow().getDecorView().setRotation(-90);

        // With the pivot at the top-left corner, the -90 rotation swings the text up out of its
        // box. Making it as wide as the screen height, then shifting it down 25dp, lays it along
        // the screen's long side.
        tvTips.setPivotX(0);
        tvTips.setPivotY(0);
        tvTips.setRotation(-90);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTips.getLayoutParams();
        layoutParams.width = height;
        tvTips.setLayoutParams(layoutParams);
        tvTips.setTranslationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, dm));
        // Runs on the first layout pass in which the surface has a width, then removes itself so
        // the resize happens once. The control bar gets the surface width minus its height minus
        // 78dp; for a 1080x600 surface at density 3, that is 1080 - 600 - 234 = 246 px.
        sV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (sV.getWidth() != 0) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llVideoCantrol.getLayoutParams();
                    layoutParams.width = sV.getWidth() - sV.getHeight() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 78,
                            getResources().getDisplayMetrics());
                    llVideoCantrol.setLayoutParams(layoutParams);
                    sV.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Stops the recorder and the elapsed-time ticker. A clip longer than 5000 ms reveals play and
     * reset and sets the "上传" label, which makes the next tvRecord click upload. A shorter clip
     * shows a toast and clears the label so the next click records again.
     */
    void endRecording() {
        stopRecord();
        handler.removeMessages(0);
        if (stopTime - startTime > 5000) {
            btnPlay.setVisibility(View.VISIBLE);
            btnReset.setVisibility(View.VISIBLE);
            tvRecord.setText("上传");
        } else {
            showToast("视频时长应为5-10秒");
            tvRecord.setText("");
        }

    }

    /**
     * Ids the upload server returns in data.aid: aid for the video and aidJpg for the thumbnail.
     * uploadPic2Server sends both.
     */
    int aid;
    int aidJpg;

    /**
     * First step of the upload chain. It extracts a frame from fileVideo, scales and center-crops
     * it to 720x720, and writes it to fileThumbnail; if that fails, it stops before any network
     * call. It then requests an upload token for type 3, signed with MD5 of timestamp, type, uid
     * and APP_KEY in that order, with the timestamp in epoch seconds.
     */
    private void uploadJpg2Qiniu() {
        loadDialog.show();
        try {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(fileVideo.getAbsolutePath(), 2);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 720, 720);
            saveFile(bitmap);
        } catch (Exception e) {
            loadDialog.dismiss();
            e.printStackTrace();
            showToast("上传失败");
            return;
        }

        final String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        final String atype = String.valueOf(3);
        final String uid = String.valueOf(UserInfoManager.getUserInfo(activity).getUid());
        String sign = MD5.GetMD5Code(timestamp + atype + uid + APP_KEY);
        RetrofitManager.httpRequest(RetrofitManager.getService().getUploadToken(timestamp, uid, atype, sign), new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                loadDialog.dismiss();
                showToast("上传失败");
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("code") != 200) {
                        loadDialog.dismiss();
                        showToast(jsonObject.getString("message"));
                    } else {
                        String token2 = jsonObject.getJSONObject("data").getString("uptoken");
                        UploadManager uploadManager = new UploadManager();
                        // The object key is the uid, an underscore, epoch seconds and an extension
                        // taken from the file name. For example, uid 42 at second 123456 gives
                        // 42_123456.jpg. A name matching none of the three suffixes gets no
                        // extension.
                        String key = UserInfoManager.getUserInfo(activity).getUid() + "_" + System.currentTimeMillis() / 1000;
                        if (fileThumbnail.getName().endsWith("jpg")) {
                            key = key + ".jpg";
                        } else if (fileThumbnail.getName().endsWith("png")) {
                            key = key + ".png";
                        } else if (fileThumbnail.getName().endsWith("mp4")) {
                            key = key + ".mp4";
                        }

                        uploadManager.put(fileThumbnail, key, token2, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                                try {
                                    JSONObject result = response.getJSONObject("data");
                                    aidJpg = Integer.valueOf(result.getString("aid"));
                                    uploadMp42Qiniu(fileVideo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    loadDialog.dismiss();
                                    showToast("上传失败");
                                }
                            }
                        }, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadDialog.dismiss();
                    showToast("上传失败");
                }
            }
        });
    }

    /**
     * Shows a short toast whose view is rotated like the rest of the screen. It uses the
     * application context, so it does not hold this activity.
     */
    void showToast(String msg) {
        Toast mToast = Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        mToast.getView().setRotation(-90);
        mToast.show();
    }

    /**
     * Second step of the chain. It requests a token of type 4 with the same signature scheme and
     * key format as the thumbnail step, uploads the given file, then stores data.aid in aid before
     * calling uploadPic2Server. Every failure path dismisses the dialog that was shown at the
     * start of the chain.
     */
    private void uploadMp42Qiniu(final File file) {
        loadDialog.show();
        final String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        final String atype = String.valueOf(4);
        final String uid = String.valueOf(UserInfoManager.getUserInfo(activity).getUid());
        String sign = MD5.GetMD5Code(timestamp + atype + uid + APP_KEY);
        RetrofitManager.httpRequest(RetrofitManager.getService().getUploadToken(timestamp, uid, atype, sign), new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                showToast("上传失败");
                loadDialog.dismiss();
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("code") != 200) {
                        loadDialog.dismiss();
                        showToast(jsonObject.getString("message"));
                    } else {
                        String uptoken = jsonObject.getJSONObject("data").getString("uptoken");

                        UploadManager uploadManager = new UploadManager();
                        String key = UserInfoManager.getUserInfo(activity).getUid() + "_" + System.currentTimeMillis() / 1000;
                        if (file.getName().endsWith("jpg")) {
                            key = key + ".jpg";
                        } else if (file.getName().endsWith("png")) {
                            key = key + ".png";
                        } else if (file.getName().endsWith("mp4")) {
                            key = key + ".mp4";
                        }

                        uploadManager.put(file, key, uptoken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                                try {
                                    JSONObject result = response.getJSONObject("data");
                                    aid = Integer.valueOf(result.getString("aid"));
                                    uploadPic2Server();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    loadDialog.dismiss();
                                    showToast("上传失败");
                                }
                            }
                        }, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadDialog.dismiss();
                    showToast("上传失败");
                }
            }
        });
    }

    /**
     * Last step. It posts the video id, the thumbnail id and the clip length in seconds, with a
     * signature built from MD5 of access token, aid, timestamp and APP_KEY. The dialog is
     * dismissed before the reply is parsed. Only code 200 moves on to UploadSuceessActivity and
     * finishes this screen; any other reply leaves the user here to retry.
     */
    public void uploadPic2Server() {
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + aid + String.valueOf(timestamp) + APP_KEY);
        RetrofitManager.httpRequest(RetrofitManager.getService().postAuthUpload(UserInfoManager.getAccesstoken(), "" + aid, timestamp,
                4, 4, aidJpg, getDuration(), sign), new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
                showToast(JsonHandler.getResposeMessage(e.getMessage()));
            }

            @Override
            public void onNext(String s) {
                loadDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Logger.v(s);
                    if (jsonObject.getInt("code") != 200) {
                        showToast(jsonObject.getString("message"));
                    } else {
                        startActivity(new Intent(activity, UploadSuceessActivity.class));
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("上传失败,请重试");
                }
            }
        });
    }

    /**
     * Compresses the bitmap to JPEG at quality 80 into fileThumbnail, replacing what was there.
     * The finally closes the stream even when compress or flush throws, and the IOException still
     * propagates to uploadJpg2Qiniu.
     */
    public void saveFile(Bitmap bm) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileThumbnail));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            bos.close();
        }

    }

    /**
     * Elapsed-time ticker. Each message shows whole seconds since startTime and queues the next
     * message 1000 ms later; for example, 3.7 s shows "3S". It keeps going until endRecording or
     * onDestroy removes its messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long now = System.currentTimeMillis();
            int span = (int) ((now - startTime) / 1000);
            tvRecord.setText(span + "S");
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    };


    @Override
    public void onClick(View v) {
        // The label check comes before isRecording, so once a successful recording has set "上传",
        // clicks upload instead of recording.
        if (v == tvRecord) {
            if (tvRecord.getText().toString().equals("上传")) {
                uploadJpg2Qiniu();
            } else if (isRecording) {
                endRecording();
            } else {
                btnPlay.setVisibility(View.INVISIBLE);
                btnReset.setVisibility(View.INVISIBLE);
                recordVideo();
            }
        } else if (v == btnReset) {
            recordVideo();
            btnPlay.setVisibility(View.INVISIBLE);
            btnReset.setVisibility(View.INVISIBLE);
        } else if (v == btnPlay) {
            playVideo();
        } else if (v == btnTitleRight) {
            if (!isRecording) {
                switchcamera();
            }

        } else if (v == btnTitleLeft) {
            finish();
        }
    }

    /**
     * false until the user switches, so the front camera opens first.
     */
    boolean isCameraBack;
    private Dialog loadDialog;

    /**
     * Opens whichever camera isCameraBack selects, binds it to this holder and starts the preview.
     * The holder is stored first because getPreviewCamera reads it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;
        camera = getPreviewCamera();
        camera.startPreview();

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Also called from onError with a null argument, so it uses only fields. It releases any
     * player, then points the camera preview back at the surface and restarts it.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.setDisplay(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }

        try {
            camera.setPreviewDisplay(mSurfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }

        btnPlay.setClickable(true);
        btnReset.setVisibility(View.VISIBLE);
    }

    /**
     * Returning false also lets MediaPlayer invoke onCompletion; the null check there keeps the
     * player from being released twice.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.v("MediaPlayer onError :" + what + "  extra: " + extra);
        onCompletion(null);
        showToast("播放失败");
        return false;
    }

    /**
     * Returns the length of fileVideo in whole seconds, truncated; for example, 7850 ms gives 7.
     * It returns 0 if the file is unreadable or the metadata does not parse. The retriever is
     * released in every case.
     */
    int getDuration() {
        int duration = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(fileVideo.getAbsolutePath());
            String d = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);// 播放时长单位为毫秒
            int duation = Integer.parseInt(d);
            duration = duation / 1000;// 播放时长单位为秒
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    /**
     * Opens the camera facing the way isCameraBack says, attaches it to the current holder and
     * applies deal's settings. The caller must start the preview.
     */
    private Camera getPreviewCamera() {
        Camera camera = null;
        if (isCameraBack) {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        } else {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        try {
            camera.setPreviewDisplay(mSurfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera = deal(camera);
        return camera;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        mSurfaceHolder = surfaceHolder;
    }

    /**
     * Releases the camera, the recorder and any player when the surface goes away. It also nulls
     * sV and the holder, so surface-dependent calls fail after this.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (camera != null) {
            camera.release();
        }
        sV = null;
        mSurfaceHolder = null;

        if (mediarecorder != null) {
            mediarecorder.release();
            mediarecorder = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Hands fileVideo to an external app through ACTION_VIEW with type video/mp4, instead of
     * playing it on this surface.
     */
    public void playVideo() {
        Uri uri = Uri.fromFile(fileVideo);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/mp4");
        activity.startActivity(intent);
    }

    /**
     * Clears isRecording before anything else, so clicks treat the recording as over even if stop
     * fails. MediaRecorder.stop throws a RuntimeException when nothing usable was recorded, and in
     * that case stopTime keeps its old value.
     */
    void stopRecord() {
        isRecording = false;
        if (mediarecorder != null) {
            try {
                mediarecorder.stop();
                stopTime = System.currentTimeMillis();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediarecorder.release();
            mediarecorder = null;
        }
    }


    boolean isRecording = false;

    /**
     * Frees the preview camera and reopens the selected one, then unlocks it so MediaRecorder can
     * take it over. The MediaRecorder setters must stay in this order: sources, then output
     * format, then encoders, then size and rate, then output file, because the recorder rejects
     * calls made out of order. The orientation hint is 90 for the back camera and 270 for the
     * front.
     */
    public void recordVideo() {
        isRecording = true;
        mediarecorder = new MediaRecorder();// 创建mediarecorder对象

        if (camera != null) {
            camera.release();
        }

        if (isCameraBack) {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            camera = deal(camera);
            mediarecorder.setOrientationHint(90);
        } else {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            camera = deal(camera);
            mediarecorder.setOrientationHint(270);
        }
        camera.unlock();
        mediarecorder.setCamera(camera);

        // 设置录制视频源为Camera(相机)
        mediarecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // 设置录制完成后视频的封装格式THREE_GPP为3gp.MPEG_4为mp4
        mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        // 设置录制的视频编码h263 h264
        mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

        // 设置视频录制的分辨率。必须放在设置编码和格式的后面，否则报错
        mediarecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
        mediarecorder.setVideoSize(1280, 720);
        mediarecorder.setVideoFrameRate(30);
        mediarecorder.setPreviewDisplay(mSurfaceHolder.getSurface());// 预览

        // 设置视频文件输出的路径
        mediarecorder.setOutputFile(fileVideo.getAbsolutePath());
        // 设置此次录制的视频最大时长
        mediarecorder.setMaxDuration(10000);

        // 设置视频录制的音频的采样率
        mediarecorder.setAudioSamplingRate(8000);

        mediarecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                switch (what) {
                    case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                        endRecording();
                        break;
                }
            }
        });

        try {
            mediarecorder.prepare();
            mediarecorder.start();
            // startTime and the first tick are set only after start succeeds. On failure, the
            // recorder is released and isRecording is reset so the next click can try again.
            startTime = System.currentTimeMillis();
            handler.sendEmptyMessageDelayed(0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
            isRecording = false;
            mediarecorder.release();
            mediarecorder = null;
        }
    }

    /**
     * Flips isCameraBack, then releases the current camera before opening the other one, because
     * only one Camera object is held at a time. The preview is restarted on the new camera.
     */
    private void switchcamera() {
        if (isCameraBack) {
            isCameraBack = false;
        } else {
            isCameraBack = true;
        }
        camera.stopPreview();
        camera.release();
        camera = null;
        camera = getPreviewCamera();
        camera.startPreview();
    }

    /**
     * Configures and returns the same camera: a 30 fps preview, a preview size chosen for the
     * screen, and a focus mode. On API 17 and above it also turns off the shutter sound. It then
     * starts autofocus with a callback that retries on the camera field each time a focus attempt
     * fails.
     */
    public Camera deal(Camera camera) {
        Camera.Parameters parameters = camera.getParameters(); // 获取各项参数
        parameters.setPreviewFrameRate(30);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Point size = findBestPreviewSizeValue(parameters, new Point(with, height));
        Logger.v("PreviewSize:" + size.x + "  " + size.y);
        parameters.setPreviewSize(size.x, size.y);

        detectiveAutofocus(parameters);
        camera.setParameters(parameters);// 将Camera.Parameters设置到我们的相机组件
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            camera.enableShutterSound(false);
        }

        autoFocusCallback = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean b, Camera camera) {
                if (!b) {
                    VideoRecordActivity.this.camera.autoFocus(autoFocusCallback);
                }
            }
        };
        camera.autoFocus(autoFocusCallback);
        return camera;
    }

    /**
     * Picks a preview size whose landscape aspect ratio is within 0.15 of the screen's. It returns
     * an exact match when one exists; otherwise it returns the largest remaining size, and as a
     * last resort the camera's current size. With a 1920x1080 screen (ratio 1.778), a 1280x720
     * size is kept at distortion 0, and 640x480 (ratio 1.333) is dropped. It throws
     * IllegalStateException only when it needs the current size and the camera reports none.
     */
    public static Point findBestPreviewSizeValue(Camera.Parameters parameters, Point screenResolution) {

        List<Camera.Size> rawSupportedSizes = parameters.getSupportedPreviewSizes();

        if (rawSupportedSizes == null) {
            Logger.w("Device returned no supported preview sizes; using default");
            Camera.Size defaultSize = parameters.getPreviewSize();
            if (defaultSize == null) {
                throw new IllegalStateException("Parameters contained no preview size!");
            }
            return new Point(defaultSize.width, defaultSize.height);
        }

        // Sort by size, descending
        List<Camera.Size> supportedPreviewSizes = new ArrayList<>(rawSupportedSizes);
        // Sorts largest pixel count first, so the first survivor of the filter is the largest
        // suitable size. Sizes with equal area keep their input order.
        Collections.sort(supportedPreviewSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                int aPixels = a.height * a.width;
                int bPixels = b.height * b.width;
                if (bPixels < aPixels) {
                    return -1;
                }
                if (bPixels > aPixels) {
                    return 1;
                }
                return 0;
            }
        });

        StringBuilder previewSizesString = new StringBuilder();
        for (Camera.Size supportedPreviewSize : supportedPreviewSizes) {
            previewSizesString.append(supportedPreviewSize.width).append('x').append(supportedPreviewSize.height).append(' ');
        }
        Logger.i("Supported preview sizes: " + previewSizesString);

        double screenAspectRatio = (double) screenResolution.x / (double) screenResolution.y;

        // Remove sizes that are unsuitable
        Iterator<Camera.Size> it = supportedPreviewSizes.iterator();
        while (it.hasNext()) {
            Camera.Size supportedPreviewSize = it.next();
            int realWidth = supportedPreviewSize.width;
            int realHeight = supportedPreviewSize.height;
            // Sizes under 480 total pixels are dropped outright.
            if (realWidth * realHeight < 480) {
                it.remove();
                continue;
            }

            // Portrait sizes are flipped to landscape before the ratio check. The exact-match test
            // uses the flipped dimensions, but the returned point keeps the size's own width and
            // height.
            boolean isCandidatePortrait = realWidth < realHeight;
            int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
            int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;

            double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
            double distortion = Math.abs(aspectRatio - screenAspectRatio);
            if (distortion > 0.15) {
                it.remove();
                continue;
            }

            if (maybeFlippedWidth == screenResolution.x && maybeFlippedHeight == screenResolution.y) {
                Point exactPoint = new Point(realWidth, realHeight);
                Logger.i("Found preview size exactly matching screen size: " + exactPoint);
                return exactPoint;
            }
        }

        // If no exact match, use largest preview size.
        if (!supportedPreviewSizes.isEmpty()) {
            Camera.Size largestPreview = supportedPreviewSizes.get(0);
            Point largestSize = new Point(largestPreview.width, largestPreview.height);
            Logger.i("Using largest suitable preview size: " + largestSize);
            return largestSize;
        }

        // If there is nothing at all suitable, return current preview size
        Camera.Size defaultPreview = parameters.getPreviewSize();
        if (defaultPreview == null) {
            throw new IllegalStateException("Parameters contained no preview size!");
        }
        Point defaultSize = new Point(defaultPreview.width, defaultPreview.height);
        Logger.i("No suitable preview sizes, using default: " + defaultSize);

        return defaultSize;
    }


    /**
     * Sets continuous video focus or one-shot auto focus, whichever the loop meets first in the
     * supported list, and falls back to fixed focus when neither is listed. It also turns on video
     * stabilization when the device reports support for it.
     */
    void detectiveAutofocus(Camera.Parameters parameters) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        boolean continuousFoucs = false;
        boolean oneKeyFocus = false;

        for (String str : focusModes) {
            if (str.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                continuousFoucs = true;
                break;
            } else if (str.equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
                oneKeyFocus = true;
                break;
            }
        }

        if (continuousFoucs) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (oneKeyFocus) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
        }
        if ("true".equals(parameters.get("video-stabilization-supported"))) {
            parameters.set("video-stabilization", "true");
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Removes pending ticker messages first so no tick updates views after destruction. It then
     * releases any recorder, camera and player this activity still holds.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (mediarecorder != null) {
            mediarecorder.release();
            mediarecorder = null;
        }

        if (camera != null) {
            camera.release();

            camera = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
