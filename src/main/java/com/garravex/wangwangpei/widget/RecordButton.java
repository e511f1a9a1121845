/*
 * Records audio while the button is held: touch down starts RecordManager, and release either
 * finishes the recording, cancels it when the finger slid far enough upward, or discards it when
 * it is under 1000 ms. isRecord guards every path so each recording is started and stopped once.
 * Level reports from the manager animate width, which onDraw turns into that many concentric
 * circles around the button.
 */
package com.garravex.wangwangpei.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.manager.RecordManager;
import com.garravex.wangwangpei.util.DensityUtil;
import com.garravex.wangwangpei.util.MyLog;
import com.garravex.wangwangpei.util.MyToast;

import java.io.File;

/**
 * 录音按钮
 */
public class RecordButton extends Button implements View.OnTouchListener {
    private boolean isRecord = false;//是否正在录音
    private RecordManager recordManager;//录音管理类
    private OnRecordFinishListener listener;//录音完成监听器
    Paint paint;
    private int width = 0;
    private ValueAnimator animator;
    /**
     * Upper bound for width, and so for the number of circles drawn.
     */
    private final int MAX_RADIUS = 18;
    private Context context;
    private float startY = 0;//按钮按下时候的Y坐标

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        // Each level report cancels any running animation and animates width from its current
        // value to the report capped at MAX_RADIUS over 500 ms, redrawing every frame; width 5 and
        // a report of 30 animate 5 to 18.
        recordManager = new RecordManager(context, new RecordManager.OnDbChangeListener() {//创建录音管理工具类
            @Override
            public void onDbChange(Integer db) {
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                }
                int tempWidth = width;
                int maxPoint = db >= MAX_RADIUS ? MAX_RADIUS : db;
                animator = ValueAnimator.ofInt(tempWidth, maxPoint);
                 animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                    width = (int) animation.getAnimatedValue();
                    postInvalidate();
                    }
                });
                animator.setDuration(500).start();
                MyLog.i("db", db.toString());
            }
        });
    }

    public void setCountDownListener(CountDownTimer timer) {//设置倒计时
        recordManager.setCountDownListener(timer);
    }

    private void initView() {
        setBackgroundResource(R.drawable.icon_record_button);
        setOnTouchListener(this);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(context.getResources().getColor(R.color.blue_purple));
        paint.setAntiAlias(false);//不要抗锯齿
        paint.setStrokeWidth(DensityUtil.dip2px(context, 2));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws width circles centered at 100 dp, 100 dp with radii from 82 dp upward in 1 dp
        // steps; width 0 draws none, width 3 draws radii 82, 83 and 84 dp.
        for (int i = 0; i < width; i++) {
            canvas.save();
            canvas.drawCircle(DensityUtil.dip2px(context, 100), DensityUtil.dip2px(context, 100), DensityUtil.dip2px(context, i + 82), paint);
            canvas.restore();
        }
    }

    /**
     * Stops with no duration check and no listener call; the ACTION_CANCEL branch reports the
     * cancel itself after calling this.
     */
    public void cancelRecord() {
        if (isRecord) {
            recordManager.stopRecord();
            isRecord = false;
        }
    }

    /**
     * Same outcome as a normal release, but without the slide-up cancel check.
     */
    public void stopRecord() {
        if (isRecord) {
            recordManager.stopRecord();

            isRecord = false;
            if (recordManager.getRecordTime() < 1000) {//如果录音时长在1秒以内就取消录音
                MyToast.showText(context, "录音时间太短..", 0).show();
            } else if (listener != null) {//如果录音时间超过一秒,录音完成
                listener.onRecordFinish(recordManager.getFile());
            }
        }
    }

    public long getRecordTime() {//获取录音时长
        return recordManager.getRecordTime();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every branch returns false, so the event is not consumed here and the Button's own touch
        // handling still runs.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按钮按下去的时候开始录音
                if (!isRecord) {
                    if (listener != null) {
                        listener.onRecordStart();
                    }
                    startY = event.getY();
                    // context must be an Activity, or this cast throws.
                    recordManager.startRecord((Activity) context);

                    isRecord = true;
                }
                break;
            case MotionEvent.ACTION_UP:

                if (isRecord) {
                    // Y grows downward, so a negative difference means the finger moved up;
                    // releasing more than 100 pixels above the press point discards the recording.
                    if (event.getY() - startY < -100) {//如果松手时候的位置比按下时候的位置高出100以上则取消录音
                        recordManager.stopRecord();
                        isRecord = false;
                        if (listener != null) {
                            MyToast.showText(context, "取消录音", 0).show();
                            listener.onRecordCancel();
                        }
                        return false;
                    }
                    recordManager.stopRecord();
                    isRecord = false;
                    if (recordManager.getRecordTime() < 1000) {//如果录音时长在1秒以内就取消录音
                        MyToast.showText(context, "录音时间太短..", 0).show();
                        isRecord = false;
                        return false;
                    }
                    if (listener != null) {//如果录音时间超过一秒,录音完成
                        listener.onRecordFinish(recordManager.getFile());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isRecord) {
                    cancelRecord();
                    if (listener != null) {
                        listener.onRecordCancel();
                    }
                }
                break;
        }
        return false;
    }


    public interface OnRecordFinishListener {
        void onRecordStart();//开始录音

        void onRecordFinish(File file);//录音结束

        void onRecordCancel();//录音取消
    }


    /**
     * A View does not receive permission results itself, so the host must relay them here for the
     * manager.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        recordManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setOnRecordFinishListener(OnRecordFinishListener listener) {
        this.listener = listener;
    }
}
