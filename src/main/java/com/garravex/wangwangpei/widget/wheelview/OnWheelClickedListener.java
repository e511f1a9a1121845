package com.garravex.wangwangpei.widget.wheelview;

/**
 * Separate from change events. The wrappers here register only change listeners.
 */
public interface OnWheelClickedListener {
/**
 * Callback method to be invoked when current item clicked
 * @param wheel the wheel view
 * @param itemIndex the index of the clicked item
 */
public void onItemClicked(WheelView wheel, int itemIndex);
}
