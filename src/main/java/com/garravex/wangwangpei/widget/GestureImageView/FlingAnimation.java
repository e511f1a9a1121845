/*
 * Turns a fling velocity into per-frame position offsets that slow down over time, and reports
 * them to a listener until the speed falls below the threshold.
 */
package com.garravex.wangwangpei.widget.GestureImageView;

/**
 * FLingAnimation implementation
 *
 */
public class FlingAnimation implements Animation {

    private float factor = 0.95f;
    private float velocityX;
    private float velocityY;
    private float threshold = 10.0f;
    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView view, long deltaTimeMillis) {
        float seconds = deltaTimeMillis / 1000f;

        // Offsets use the velocity from before this frame's decay. For example, at 1000 px/s over
        // 16 ms the offset is 16 px, and the velocity then becomes 950.
        float offsetX = velocityX * seconds;
        float offsetY = velocityY * seconds;

        // Decay is applied once per call, not per elapsed second, so the length of a fling depends
        // on how many frames run.
        velocityX *= factor;
        velocityY *= factor;

        // 是否更新动画
        boolean continueAnimation = Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold;

        // Without a listener no movement is delivered at all, although the return value still ends
        // the animation.
        if (listener != null) {
            listener.onMove(offsetX, offsetY);
            if (!continueAnimation) {
                // onComplete follows the final onMove within the same frame.
                listener.onComplete();
            }
        }
        return continueAnimation;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}
