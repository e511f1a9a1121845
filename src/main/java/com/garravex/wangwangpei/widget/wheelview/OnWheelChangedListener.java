package com.garravex.wangwangpei.widget.wheelview;

/**
 * The wrappers here look up the adapter's text or data by newValue instead of storing the index.
 */
public interface OnWheelChangedListener {
/**
 * Callback method to be invoked when current item changed
 * @param wheel: the wheel view whose state has changed
 * @param oldValue: the old value of current item
 * @param newValue: the new value of current item
 */
public void onChanged(WheelView wheel, int oldValue, int newValue);
}
