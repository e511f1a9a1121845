package com.garravex.wangwangpei.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tag cloud of the batch topic list, whose adapter ends with the "add more" tag. It lays out
 * and reports taps like TagCloudLayout, with the child at index position being the tag at
 * position.
 */
public class TagAddLastCloudLayout extends TagCloudLayout {

    public TagAddLastCloudLayout(Context context) {
        super(context);
    }

    public TagAddLastCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagAddLastCloudLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
