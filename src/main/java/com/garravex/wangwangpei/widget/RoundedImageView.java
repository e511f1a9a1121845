/*
 * Reads cornerRadius and oval from XML attributes and, when either asks for rounding, clips the
 * whole ImageView drawing to an oval or rounded rectangle spanning the view's bounds. The path and
 * rect are reused across draws rather than allocated per frame.
 */
package com.garravex.wangwangpei.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garravex.wangwangpei.R;

/**
 * ImageView clipped to a rounded rectangle, or to an oval when oval is set.
 */
public class RoundedImageView extends ImageView {

    private float cornerRadius;
    private boolean oval;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        // The radius comes back in pixels, converted from the attribute's dimension unit; missing
        // attributes leave rounding off.
        cornerRadius = a.getDimension(R.styleable.RoundedImageView_cornerRadius, 0);
        oval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
        a.recycle();
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero or negative radius with oval off draws with no clip at all.
        if (!oval && cornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        // Rebuilt on every draw so the clip follows the view's current size.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        if (oval) {
            clipPath.addOval(rect, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // restoreToCount removes the clip so it does not reach later drawing on the same canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
