/*
 * Draws a RadioButton with a full-size rectangle behind its text: a filled rectangle when checked,
 * a 2dp outline when not. The four colors come from the SelectorRadioButton XML attributes, with
 * the constants used for any that are missing. The text color is chosen from the same checked
 * state on every draw, and setChecked asks for a redraw so the frame and the text follow the
 * state.
 */
package com.garravex.wangwangpei.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.util.DensityUtil;

/**
 * 
 * 自定义radiobutton
 *
 */
public class SelectorRadioButton extends RadioButton {

	/**
	 * Defaults used by initView when an attribute is absent; both text colors fall back to the
	 * same value.
	 */
	private static final int	DEFALUT_PRE_COLOR		= Color.parseColor("#ffe404");
	private static final int	DEFALUT_NOR_COLOR		= Color.parseColor("#dddddd");
	private static final int	DEFALUT_NOR_TEXT_COLOR	= Color.parseColor("#000000");
	private Context				mContext;
	private Paint				pre_paint;
	private Paint				nor_paint;
	private int					pre_border				= DEFALUT_PRE_COLOR;
	private int					nor_border				= DEFALUT_NOR_COLOR;
	private Paint				text_paint;

	private int					pre_text				= DEFALUT_NOR_TEXT_COLOR;
	private int					nor_text				= DEFALUT_NOR_TEXT_COLOR;

	public SelectorRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	public SelectorRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public SelectorRadioButton(Context context) {
		super(context);
		initView(context, null);
	}

	private void initView(Context context, AttributeSet attrs) {
		mContext = context;
		// A null attrs, as passed by the one-argument constructor, gives a TypedArray where every
		// getColor below returns its default.
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.SelectorRadioButton);
		// The numeric indices are positions in the R.styleable.SelectorRadioButton array, so
		// changing the order of that declaration changes which color each field reads.
		nor_border = typedArray.getColor(3, DEFALUT_NOR_COLOR);
		pre_border = typedArray.getColor(2, DEFALUT_PRE_COLOR);
		nor_text = typedArray.getColor(1, DEFALUT_NOR_TEXT_COLOR);
		pre_text = typedArray.getColor(0, DEFALUT_NOR_TEXT_COLOR);
		typedArray.recycle();

		// Built once here and reused by every onDraw, so a color change after construction needs
		// these paints updated too.
		pre_paint = new Paint();
		pre_paint.setColor(pre_border);
		pre_paint.setStyle(Paint.Style.FILL);
		pre_paint.setStrokeWidth(DensityUtil.dip2px(mContext, 2));
		nor_paint = new Paint();
		nor_paint.setColor(nor_border);
		nor_paint.setStyle(Paint.Style.STROKE);
		nor_paint.setStrokeWidth(DensityUtil.dip2px(mContext, 2));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The rectangle is drawn before super.onDraw so the button's own drawable and text paint
		// over it.
		if (isChecked()) {
			canvas.drawRect(0, 0, getWidth(), getHeight(), pre_paint);
			setTextColor(pre_text);
		} else {
			canvas.drawRect(0, 0, getWidth(), getHeight(), nor_paint);
			setTextColor(nor_text);
		}
		super.onDraw(canvas);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// postInvalidate schedules the redraw on the UI thread, so onDraw picks the rectangle and
		// text color for the new state.
		postInvalidate();
	}
}
