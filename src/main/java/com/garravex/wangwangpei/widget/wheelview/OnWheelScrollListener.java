package com.garravex.wangwangpei.widget.wheelview;

/**
 * Start and finish bracket one scroll gesture. The wrappers here react to change events instead.
 */
public interface OnWheelScrollListener {
/**
 * Callback method to be invoked when scrolling started
 * @param wheel: the wheel view whose state has changed
 */
public void onScrollingStarted(WheelView wheel);

/**
 * Callback method to be invoked when scrolling ended
 * @param wheel: the wheel view whose state has changed
 */
public void onScrollingFinished(WheelView wheel);
}
