package com.garravex.wangwangpei.widget.GestureImageView;

/**
 * A interface for fling animation.
 *
 */
public interface FlingAnimationListener {

    /**
     * onMove意味着手势移动动画的发生。
     * 回调值需要添加到图像当前位置并作相应的pos更新
     *
     * @param dx The offset pointer along the x-axis.
     * @param dy The offset pointer along the y-axis.
     */
    void onMove(float dx, float dy);

    // onComplete在滑动完成时执行
    void onComplete();
}
