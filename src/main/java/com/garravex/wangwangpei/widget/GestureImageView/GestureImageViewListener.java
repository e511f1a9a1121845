package com.garravex.wangwangpei.widget.GestureImageView;

/**
 * A interface for {@link GestureImageView} to enable reporting current state.
 */
public interface GestureImageViewListener {
    /**
     * Executed when the user touches the image view.
     *
     * @param x The offset caused by the touch event along the x-axis
     * @param y The offset caused by the touch event along the y-axis
     */
    void onTouch(float x, float y);

    /**
     * 当缩放因子确定缩放动作时执行。
     *
     * @param scaleFactor The new scale due to scaling action.
     */
    void onScale(float scaleFactor);

    /**
     * 当位置变化引起的图像位置变化时执行。
     *
     * @param x The offset caused by the position event along the x-axis
     * @param y The offset caused by the position event along the y-axis
     */
    void onPosition(float x, float y);
}
