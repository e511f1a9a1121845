/*
 * Records microphone audio to one AMR file on external storage and reports a live loudness level
 * while recording. startRecord first checks the record-audio and external-storage permissions. It
 * then has initRecord configure and prepare a MediaRecorder, and after that starts recording, the
 * optional countdown timer and a repeating level poll together. The poll reads the recorder's peak
 * amplitude about every half second, turns it into a scaled decibel integer and passes it to the
 * OnDbChangeListener on the main thread. stopRecord tears the recorder down under the same lock
 * the poll uses, ends the poll and the timer, and returns the elapsed milliseconds.
 */
package com.garravex.wangwangpei.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.garravex.wangwangpei.util.MyLog;
import com.garravex.wangwangpei.util.MyToast;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 录音管理
 */

public class RecordManager {
    private final String TAG = RecordManager.class.getSimpleName();

    /**
     * Created by initRecord when null and set back to null by stopRecord, so each recording after
     * a stop gets a fresh recorder; the poll treats null as the signal to stop emitting.
     */
    private MediaRecorder mMediaRecorder;
    /**
     * Resolved once per instance, so every recording writes to the same path; getFile returns it
     * to callers.
     */
    private File file;
    private Context context;
    /**
     * Passed to setMaxDuration, which takes milliseconds, so recordings are capped at 200 seconds.
     */
    public static final int MAX_LENGTH = 200000;
    private boolean isStart = false;

    private OnDbChangeListener listener;

    private Subscription subscription;
    private long startTime;
    private long endTime;
    private final int VOLUME_RATE = 3;
    private CountDownTimer countDownTimer;

    public RecordManager(Context context, OnDbChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void initRecord() {
        if (mMediaRecorder == null)
            mMediaRecorder = new MediaRecorder();

        // The directory and file are set up only on the first call; later calls reuse the same
        // File.
        if (file == null) {
            String basePath = Environment.getExternalStorageDirectory() + "/Wangwangpei";
            File baseFile = new File(basePath);
            if (!baseFile.exists()) {
                baseFile.mkdirs();
            }

            String fileTempName = "/recordtemp.amr";
            file = new File(basePath + fileTempName);

            // An existing file is deleted and a missing one is created empty; an IOException here
            // is only printed.
            if (!file.exists())
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            else
                file.delete();
        }

        // MediaRecorder requires this order: audio source, then output format, then encoder and
        // output file, then prepare; any other order throws IllegalStateException.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);  //设置麦克风
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        mMediaRecorder.setOutputFile(file.getAbsolutePath());
        mMediaRecorder.setMaxDuration(MAX_LENGTH);
        // A failed prepare is only logged; the start() that follows then throws
        // IllegalStateException, which startRecord catches.
        try {
            mMediaRecorder.prepare();
        } catch (IOException e) {
            Log.i(TAG, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
        }
    }

    /**
     * If set, the timer starts only after the recorder has started and is cancelled in stopRecord.
     */
    public void setCountDownListener(CountDownTimer countDownTimer) {
        this.countDownTimer = countDownTimer;
    }

    /**
     * 开始录音
     */
    public void startRecord(Activity context) {
        // Without both permissions nothing is recorded now; recording resumes only through
        // onRequestPermissionsResult once the user grants them.
        if (checkRecordPermision(context)) {
            initRecord();

            try {
                mMediaRecorder.start();
                if (countDownTimer != null)
                    countDownTimer.start();

                // startTime is taken only after start() succeeds, so the duration that stopRecord
                // returns excludes the setup time.
                startTime = System.currentTimeMillis();
                updateMicStatus();
                Log.i("ACTION_START", "startTime" + startTime);
            } catch (IllegalStateException e) {
                Log.i(TAG, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            }
        }
    }

    private int MY_PERMISSIONS_REQUEST_RECORD = 0x21;

    /**
     * Returns true only when both permissions are granted. Otherwise it shows a toast if the
     * system asks for a rationale, or else requests both permissions with
     * MY_PERMISSIONS_REQUEST_RECORD; it returns false in both cases.
     */
    private boolean checkRecordPermision(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                    Manifest.permission.RECORD_AUDIO)
                    || ActivityCompat.shouldShowRequestPermissionRationale(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                MyToast.showText(context, "请设置允许访问麦克风以及外部存储以录音", 1).show();
            } else {
                ActivityCompat.requestPermissions(context,
                        new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_RECORD);
            }
            return false;
        }
        return true;
    }

    /**
     * Must be called from the host Activity's permission callback. On a grant it retries
     * startRecord by casting the constructor's Context, so that Context has to be an Activity or
     * the cast throws ClassCastException.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_RECORD) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startRecord((Activity) context);
            } else {
                MyToast.showText(context, "已拒绝授权，请在系统设置中重新授权", 1).show();
            }
        }
    }

    public File getFile() {
        return file;
    }

    public interface OnDbChangeListener {
        void onDbChange(Integer integer);
    }

    /**
     * Takes one sample on an io thread, delays it by 500 ms and delivers it on the main thread.
     * onNext then calls onCompleted, which subscribes again, so the loop runs about twice a
     * second. Each round replaces subscription, which is the one stopRecord unsubscribes.
     */
    private void updateMicStatus() {
        subscription = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Uses the same monitor as stopRecord, so the recorder cannot be released between
                // the null check and getMaxAmplitude; once it is null nothing is emitted and the
                // loop ends.
                synchronized (RecordManager.this) {
                if (mMediaRecorder != null) {
                    double ratio = (double) mMediaRecorder.getMaxAmplitude() / 1d;
                    double db = 0;
                    if (ratio > 1) {
                        db = 20 * Math.log10(ratio);
                    }
                    // Example: amplitude 1000 gives 20*log10(1000) = 60 dB, and (60-40)/3 = 6.67
                    // truncates to 6; amplitude 0 or 1 leaves db at 0, and (0-40)/3 = -13.33
                    // truncates toward zero to -13.
                    int dbInt = (int) ((db - 40) / VOLUME_RATE);

                    MyLog.i("db_onCall", "completed");
                    subscriber.onNext(dbInt);
                }
                }
            }
        })
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                               @Override
                               public void onCompleted() {
                                   MyLog.i("db_onCompleted", "completed");
                                   updateMicStatus();
                               }

                               @Override
                               public void onError(Throwable e) {
                                   MyLog.i("onError", e.getMessage());
                               }

                               @Override
                               public void onNext(Integer integer) {
                                   MyLog.i("db_onNext", integer.toString());
                                   if (listener != null) {
                                       listener.onDbChange(integer);
                                   }
                                   onCompleted();
                               }
                           }
                );
    }

    /**
     * 停止录音
     */
    public long stopRecord() {
        // Returns 0 when recording never started or was already stopped, since the recorder is
        // null in both cases.
        if (mMediaRecorder == null) {
            return 0L;
        }
        endTime = System.currentTimeMillis();
        Log.i("ACTION_END", "endTime" + endTime);

        mMediaRecorder.setOnErrorListener(null);
        mMediaRecorder.setPreviewDisplay(null);
        // stop() can throw when no valid audio was captured; the exception is caught so that
        // reset, release and nulling still run.
        synchronized (this) {
            try {
                mMediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }

        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (listener != null) {
            // Sends level 0 so the listener's last live value is cleared once recording ends.
            listener.onDbChange(0);
        }

        if (countDownTimer != null)
            countDownTimer.cancel();

        Log.i("ACTION_LENGTH", "Time" + (endTime - startTime));

        return endTime - startTime;
    }

    /**
     * Gives the duration from the last stopRecord; it is not updated while recording.
     */
    public long getRecordTime() {
        return (endTime - startTime);
    }
}
