package com.garravex.wangwangpei.widget.GestureImageView;

/**
 * A interface for move animation.
 *
 */
public interface MoveAnimationListener {

    /**
     * Called with one step's offset along the x and y axes.
     */
    void onMove(float dx, float dy);
}
