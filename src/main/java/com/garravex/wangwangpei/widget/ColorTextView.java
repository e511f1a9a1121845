package com.garravex.wangwangpei.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Tab label whose text changes colour part by part as a pager scrolls. progress 0 shows only the
 * text colour, 1 only the change colour; in between the change colour covers that share of the
 * width, from the left (direction 0) or from the right (direction 1).
 */
public class ColorTextView extends TextView {

    private static final int CHANGE_COLOR = Color.parseColor("#ED2B40");
    private float progress;
    private int direction;
    private boolean drawing;

    public ColorTextView(Context context) {
        super(context);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 颜色变化方向，0为自左向右，1为自右向左
     */
    public void setDirection(int direction) {
        this.direction = direction;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int split = direction == 0 ? (int) (width * progress) : (int) (width * (1 - progress));
        // Left part: change colour when it grows from the left, origin colour otherwise.
        canvas.save();
        canvas.clipRect(0, 0, split, getHeight());
        if (direction == 0) {
            drawChanged(canvas);
        } else {
            super.onDraw(canvas);
        }
        canvas.restore();
        canvas.save();
        canvas.clipRect(split, 0, width, getHeight());
        if (direction == 0) {
            super.onDraw(canvas);
        } else {
            drawChanged(canvas);
        }
        canvas.restore();
    }

    private void drawChanged(Canvas canvas) {
        // setTextColor invalidates, so the colour is swapped only for this pass with invalidate
        // held back.
        ColorStateList origin = getTextColors();
        drawing = true;
        setTextColor(CHANGE_COLOR);
        super.onDraw(canvas);
        setTextColor(origin);
        drawing = false;
    }

    @Override
    public void invalidate() {
        if (!drawing) {
            super.invalidate();
        }
    }
}
