/*
 * Turns a subclass's item count and per-index text into single-line TextViews for the wheel
 * picker. getItem reuses the view it is handed when that view is a TextView, and builds a new one
 * otherwise. It then fills in the text and picks the color by comparing the index with the
 * position stored by setSelect. getEmptyItem hands back the same kind of view with no text.
 * Gravity is applied only when a TextView is built, so a setTextGravity call reaches only views
 * made after it.
 */
package com.garravex.wangwangpei.widget.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravex.wangwangpei.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字条目的适配器: each item is a one-line TextView showing getItemText. The selected item is
 * drawn darker than the others.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /**
     * Both colors are parsed once at class load. TEXT_SIZE is a number of scaled pixels, because
     * getTextView passes it with COMPLEX_UNIT_SP.
     */
    private static final int TEXT_COLOR = Color.parseColor("#999999");
    private static final int SELECTED_TEXT_COLOR = Color.parseColor("#333333");
    private static final int TEXT_SIZE = 18;

    protected Context context;
    private List<DataSetObserver> datasetObservers = new ArrayList<DataSetObserver>();
    private int textGravity = Gravity.CENTER;
    /**
     * -1 leaves every item in the plain color until setSelect is called, because getItem never
     * colors a negative index.
     */
    private int selected = -1;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * 返回条目显示的文字
     */
    public abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Indexes outside 0..count-1 return null before any view work, so subclasses' getItemText
        // only sees valid indexes from here.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView textView = getTextView(convertView);
        CharSequence text = getItemText(index);
        // A subclass may return null text, and it is shown as an empty line.
        textView.setText(text == null ? "" : text);
        // The color is set on every call, not only when the view is built, because a reused view
        // may still carry the selected color from the index it showed before.
        textView.setTextColor(index == selected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = getTextView(convertView);
        // Only the text is cleared; a reused view keeps whatever color it last had.
        textView.setText("");
        return textView;
    }

    private TextView getTextView(View convertView) {
        // A null convertView fails instanceof and falls through, so the first calls always build a
        // view.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(textGravity);
        // DensityUtil.dip2px(context, 8) gives the padding used on all four sides.
        int padding = DensityUtil.dip2px(context, 8);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        datasetObservers.remove(observer);
    }

    @Override
    public void setTextGravity(int gravity) {
        this.textGravity = gravity;
    }

    @Override
    public void setSelect(int position) {
        // No range check is made. The new position only affects views filled by later getItem
        // calls, so views already on screen keep their old colors until they are filled again.
        this.selected = position;
    }
}
