package com.garravex.wangwangpei.widget.wheelview;

/**
 * A text-based adapter contract. The wrappers here pass view adapters to setViewAdapter rather
 * than implementing this interface.
 */
public interface WheelAdapter {
    /* *
    * Gets items count
    *
    * @return - the count of wheel items
    * */
    public int getItemsCount();


    /* *
    * Gets a wheel item by index.
    *
    * @param index - the item index
    * @return the wheel item text or null
    * */
    public String getItem(int index);


    /*
    * Gets max elements length. It is used by the wheel to calculate
    * its width.
    *
    * @return - the max length of
    * values */
    public int getMaximumLength();
}
