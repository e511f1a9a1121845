package com.garravex.wangwangpei.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * RadioButton without the round button whose left drawable and text are centred together, as
 * one group, in the middle of the button.
 */
public class AlignRadioButton extends RadioButton {

    public AlignRadioButton(Context context) {
        super(context);
        init();
    }

    public AlignRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlignRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setButtonDrawable((Drawable) null);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            // The text is drawn from the left padding, so the whole group is shifted right by
            // half of the free space.
            float textWidth = getPaint().measureText(getText().toString());
            float groupWidth = left.getIntrinsicWidth() + getCompoundDrawablePadding() + textWidth;
            float free = getWidth() - getPaddingLeft() - getPaddingRight() - groupWidth;
            canvas.save();
            canvas.translate(free / 2, 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
