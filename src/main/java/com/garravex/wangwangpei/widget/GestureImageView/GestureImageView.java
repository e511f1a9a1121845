/*
 * Draws its drawable through a matrix built from scale and posX/posY, the image's drawn top-left
 * corner. A new drawable or a size change fits the whole image in the view and centres it; a pinch
 * zooms about the fingers' focus between fitScale and five times fitScale; a one-finger drag and a
 * fling's FlingAnimation move it. Every change ends in applyMatrix, which clamps the position so
 * the image leaves no gap inside the view, and then the listener hears the new scale or position.
 * The animator runnable drives the running Animation each frame until it reports no more work or a
 * new touch stops it.
 */
package com.garravex.wangwangpei.widget.GestureImageView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 手势图片控件: an image that starts fitted to the view, zooms with two fingers, moves with one
 * and keeps gliding after a fling (FlingAnimation). Its state goes to a GestureImageViewListener.
 */
public class GestureImageView extends ImageView {

    /**
     * Upper zoom limit as a multiple of fitScale, not an absolute scale.
     */
    private static final float MAX_SCALE = 5.0f;

    private final Matrix drawMatrix = new Matrix();
    /**
     * Scale at which the whole image fits the view; also the zoom's lower limit.
     */
    private float fitScale = 1.0f;
    private float scale = 1.0f;
    // Where the image's top left corner is drawn, in view pixels.
    private float posX;
    private float posY;
    /**
     * False until fitImage has run for the current drawable with a nonzero view size, so the next
     * layout fits it.
     */
    private boolean fitted;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private GestureImageViewListener gestureImageViewListener;

    private final FlingAnimation flingAnimation = new FlingAnimation();
    private Animation animation;
    private long lastAnimationTime;
    /**
     * Runs once per animation frame, passing the milliseconds since the last frame to the
     * animation and reposting itself while update returns true.
     */
    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            // animationStop may clear the animation while this runnable is already queued.
            if (animation == null) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            boolean more = animation.update(GestureImageView.this, now - lastAnimationTime);
            lastAnimationTime = now;
            if (more) {
                ViewCompat.postOnAnimation(GestureImageView.this, this);
            } else {
                animation = null;
            }
        }
    };

    public GestureImageView(Context context) {
        super(context);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // MATRIX makes ImageView draw with the matrix set in applyMatrix.
        setScaleType(ScaleType.MATRIX);
        flingAnimation.setListener(new FlingAnimationListener() {
            @Override
            public void onMove(float dx, float dy) {
                moveBy(dx, dy);
            }

            @Override
            public void onComplete() {
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch halts a running fling so the finger takes over at once.
                animationStop();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While two fingers pinch only the zoom applies; distanceX is last minus current
                // position, so it is negated to move the image with the finger.
                if (!scaleDetector.isInProgress()) {
                    moveBy(-distanceX, -distanceY);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                flingAnimation.setVelocityX(velocityX);
                flingAnimation.setVelocityY(velocityY);
                animationStart(flingAnimation);
                return true;
            }
        });
    }

    public void setGestureImageViewListener(GestureImageViewListener gestureImageViewListener) {
        this.gestureImageViewListener = gestureImageViewListener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Marks the new drawable unfitted so the next onLayout fits it even when the view's size
        // is unchanged.
        fitted = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || !fitted) {
            fitImage();
        }
    }

    /**
     * Scales the whole image into the view and centres it.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Without a drawable of positive intrinsic size, or before the view has a size, fitted
        // stays false and the next layout tries again.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // Example: a 1000x500 image in a 500x500 view gives min(0.5, 1.0) = 0.5, drawn 500x250 at
        // posX 0, posY 125.
        fitScale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        scale = fitScale;
        posX = (getWidth() - drawable.getIntrinsicWidth() * scale) / 2;
        posY = (getHeight() - drawable.getIntrinsicHeight() * scale) / 2;
        fitted = true;
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The target scale is clamped first and the factor actually applied is derived from it,
        // e.g. fitScale 0.5, scale 2.4, factor 1.25: 3.0 is cut to 2.5 and applied is 2.5/2.4.
        float newScale = Math.max(fitScale, Math.min(scale * factor, fitScale * MAX_SCALE));
        float applied = newScale / scale;
        // The image point under the focus keeps its screen position while its distance from the
        // corner grows by applied, e.g. focus 200, posX 100, applied 2 gives posX 0.
        posX = focusX - (focusX - posX) * applied;
        posY = focusY - (focusY - posY) * applied;
        scale = newScale;
        applyMatrix();
        if (gestureImageViewListener != null) {
            gestureImageViewListener.onScale(scale);
        }
    }

    private void moveBy(float dx, float dy) {
        posX += dx;
        posY += dy;
        applyMatrix();
        if (gestureImageViewListener != null) {
            gestureImageViewListener.onPosition(posX, posY);
        }
    }

    /**
     * Keeps the image over the view: a side larger than the view may not leave a gap at its
     * edges, a smaller side stays centred.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float imageWidth = drawable.getIntrinsicWidth() * scale;
        float imageHeight = drawable.getIntrinsicHeight() * scale;
        // Clamping here covers zoom, drag and fling alike.
        posX = clamp(posX, imageWidth, getWidth());
        posY = clamp(posY, imageHeight, getHeight());
        drawMatrix.reset();
        drawMatrix.postScale(scale, scale);
        drawMatrix.postTranslate(posX, posY);
        setImageMatrix(drawMatrix);
    }

    private static float clamp(float pos, float imageSize, float viewSize) {
        // A side no larger than the view is centred; a larger one stays between viewSize -
        // imageSize and 0, e.g. 1500 wide in a 500 view keeps posX in [-1000, 0].
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2;
        }
        return Math.max(viewSize - imageSize, Math.min(pos, 0));
    }

    public void animationStart(Animation animation) {
        this.animation = animation;
        lastAnimationTime = SystemClock.uptimeMillis();
        // Drops a frame already queued so only one animator loop runs.
        removeCallbacks(animator);
        ViewCompat.postOnAnimation(this, animator);
    }

    public void animationStop() {
        animation = null;
        removeCallbacks(animator);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener hears only where a touch begins; moves and lifts go to the detectors.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && gestureImageViewListener != null) {
            gestureImageViewListener.onTouch(event.getX(), event.getY());
        }
        // The scale detector sees each event first, so isInProgress is current when onScroll
        // checks it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture arriving.
        return true;
    }
}
