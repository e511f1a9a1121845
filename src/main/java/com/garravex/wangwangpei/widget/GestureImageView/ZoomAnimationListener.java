/*
 * Receives zoom animation steps as zoom deltas around a pivot point, followed by a completion
 * call.
 */
package com.garravex.wangwangpei.widget.GestureImageView;

/**
 * 缩放动画实现的接口。
 *
 */
public interface ZoomAnimationListener {

    void onZoom(float deltaZoom, float pivotX, float pivotY);

    void onComplete();
}
