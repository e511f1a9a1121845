/*
 * Lets a header view be stretched by dragging down while the scroll view is at the top, then
 * shrinks it back in small steps after release. initComponent records the view's measured width
 * and height. The height is the floor it returns to, and the width is the cap for stretching.
 * isLock blocks touch handling while the shrink animation, driven by ScaleImageRunnable on a
 * Handler, is running.
 */
package com.garravex.wangwangpei.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 可在头部实现图片放大效果的ScrollView
 *
 */
public class ImageScrollView extends ScrollView {
    /**
     * Pixels removed per animation step, set on release.
     */
    private int perH;
    private Handler mHandler;
    private int imageHeight;
    private int imageWidth;
    private View scaleView;
    /**
     * True from release until the height is back at imageHeight.
     */
    private boolean isLock = false;
    /**
     * Last raw Y seen, so each move applies only the distance since the previous event.
     */
    private float rawY;

    public ImageScrollView(Context context) {
        super(context);
        init();
    }

    public ImageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mHandler = new Handler();
    }

    /**
     * Must be called after the view is measured, since both bounds come from the measured size.
     * params.height is then treated as a pixel value.
     */
    public void initComponent(View view) {
        this.scaleView = view;
        if (scaleView != null) {
            this.imageWidth = scaleView.getMeasuredWidth();
            this.imageHeight = scaleView.getMeasuredHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The ScrollView still scrolls normally. The stretch logic only adjusts the header's
        // layout height, and every event is reported as handled.
        super.onTouchEvent(ev);
        if (scaleView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    if (!isLock) {
                        rawY = ev.getRawY();
                    }
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    if (!isLock) {
                        // A downward drag grows the height, capped at imageWidth, and only while
                        // getScrollY is under 10. For example, 300 px plus a 50 px drag gives 350.
                        if ((ev.getRawY() - rawY) > 0) {
                            int offsetH = (int) (ev.getRawY() - rawY);
                            ViewGroup.LayoutParams params = scaleView
                                    .getLayoutParams();
                            int h = params.height;
                            h += offsetH;
                            if (h > imageWidth) {
                                h = imageWidth;
                            }
                            if (this.getScrollY() < 10) {
                                params.height = h;
                                if (params.height > 0) {
                                    scaleView.setLayoutParams(params);
                                    scaleView.invalidate();
                                }
                            }
                        } else {
                            // An upward drag shrinks the height without going below imageHeight,
                            // whatever the scroll position.
                            int offsetH = (int) Math.abs(ev.getRawY() - rawY);
                            ViewGroup.LayoutParams params = scaleView
                                    .getLayoutParams();
                            int h = params.height;
                            h -= offsetH;
                            if (h < imageHeight) {
                                h = imageHeight;
                            }
                            params.height = h;
                            scaleView.setLayoutParams(params);
                            scaleView.invalidate();
                        }
                        rawY = ev.getRawY();
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    if (!isLock) {
                        isLock = true;
                        ViewGroup.LayoutParams params = scaleView.getLayoutParams();
                        int h = params.height;
                        // The step is a fortieth of the width. For example, a width of 600 gives
                        // 15 px, so a 450 px header returns to 300 in 10 steps after a 16 ms first
                        // delay.
                        if (h > imageHeight) {
                            perH = imageWidth / 40;
                            mHandler.postDelayed(new ScaleImageRunnable(), 16);
                        } else {
                            params.height = imageHeight;
                            scaleView.setLayoutParams(params);
                            scaleView.invalidate();
                            isLock = false;
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
        return true;
    }

    private class ScaleImageRunnable implements Runnable {
        public ScaleImageRunnable() {
        }

        @Override
        public void run() {
            // Each run posts a fresh instance 1 ms later until the next step would reach
            // imageHeight. It then snaps to imageHeight and unlocks touch handling.
            if (scaleView != null) {
                ViewGroup.LayoutParams params = scaleView.getLayoutParams();
                int h = params.height;
                h -= perH;
                if (h > imageHeight) {
                    params.height = h;
                    scaleView.setLayoutParams(params);
                    scaleView.invalidate();
                    mHandler.postDelayed(new ScaleImageRunnable(), 1);
                } else {
                    params.height = imageHeight;
                    scaleView.setLayoutParams(params);
                    scaleView.invalidate();
                    isLock = false;
                }
            }
        }
    }
}
