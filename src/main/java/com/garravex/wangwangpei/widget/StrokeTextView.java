/*
 * Outlines each letter by drawing the text layout once more with the shared paint switched to
 * stroke mode, then restores the paint so TextView's own drawing fills the glyphs on top. The
 * outline starts in the text colour, 2 dp wide converted to pixels, so it only stands out after
 * setBorderColor.
 */
package com.garravex.wangwangpei.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.garravex.wangwangpei.util.DensityUtil;

/**
 * TextView whose letters get an outline in the border colour, drawn under the normal text.
 */
public class StrokeTextView extends TextView {

    private int borderColor;
    private float borderWidth;

    public StrokeTextView(Context context) {
        super(context);
        init(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        borderColor = getCurrentTextColor();
        borderWidth = DensityUtil.dip2px(context, 2);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null) {
            TextPaint paint = getPaint();
            // The layout draws with this same paint, so its fill colour is kept to put back before
            // super.onDraw.
            int textColor = paint.getColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            canvas.save();
            // Moves the canvas to where TextView places its layout, left compound padding and top
            // padding plus the gravity offset, so the outline lines up with the fill.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + getVerticalOffset(layout));
            layout.draw(canvas);
            canvas.restore();
            // Without this reset super.onDraw would draw hollow letters in the border colour.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
        }
        super.onDraw(canvas);
    }

    /**
     * Example with a 100 px box and 40 px of text: centre gives 30, bottom gives 60; text as tall
     * as the box or taller gives 0.
     */
    private int getVerticalOffset(Layout layout) {
        int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        int boxHeight = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
        int textHeight = layout.getHeight();
        if (gravity == Gravity.TOP || textHeight >= boxHeight) {
            return 0;
        }
        return gravity == Gravity.BOTTOM ? boxHeight - textHeight : (boxHeight - textHeight) / 2;
    }
}
