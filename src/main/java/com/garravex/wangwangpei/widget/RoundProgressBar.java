/*
 * Draws a circular progress ring: a background arc over the part not yet reached, a progress arc
 * running clockwise from 12 o'clock, a center number that is either a percentage or minutePerDay,
 * a content string and an optional bitmap, all drawn with one Paint whose settings carry from step
 * to step. Appearance comes from styled attributes at construction and can be changed by setters.
 * Of the setters, only setProgress, setMinutePerDay and setTextContent request a redraw, so the
 * others take effect at the next redraw.
 */
package com.garravex.wangwangpei.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.util.DensityUtil;

@SuppressLint("DrawAllocation")
public class RoundProgressBar extends View {

    private Context context;
    /**
     * 画笔
     */
    private Paint paint;

    /**
     * 圆环的颜色
     */
    private int roundColor;

    /**
     * 圆环进度的颜色
     */
    private int roundProgressColor;

    /**
     * 中间进度百分比的字符串的颜色
     */
    private int progress_TextColor;

    /**
     * 中间进度百分比的字符串的字体
     */
    private float progress_TextSize;

    /**
     * 圆内容的颜色
     */
    private int content_TextColor;

    /**
     * 圆内容的字体
     */
    private float content_TextSize;
    /**
     * 圆环的宽度
     */
    private float roundWidth;

    /**
     * 最大进度
     */
    private int max;

    /**
     * 当前进度
     */

    private int progress;

    /**
     * 是否显示中间的进度
     */
    private boolean progressIsDisplayable;

    private Bitmap bitmap;//圆内显示的图片
    private boolean isShowBitmap = false;//是否显示图片
    private boolean isHasOutsideCircle = false;//是否外圈
    private boolean isShowTextContent = true;//是否文字显示


    public boolean isProgressIsDisplayable() {
        return progressIsDisplayable;
    }

    public void setProgressIsDisplayable(boolean progressIsDisplayable) {
        this.progressIsDisplayable = progressIsDisplayable;
    }

    /**
     * 进度的风格，实心或者空心
     */

    private int style;
    /**
     * When false, the whole center number is skipped and the content text moves to the centre;
     * progressIsDisplayable only chooses what that number shows.
     */
    private boolean isShowProgressText = true;//是否显示进度百分比文字

    public static final int STROKE = 0;

    public static final int FILL = 1;
    private String textContent;//内容文本

    private int minutePerDay;

    public RoundProgressBar(Context context) {
        this(context, null);
        this.context = context;
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * Attributes are read by index from the styleable array, with the second argument used when
     * absent; dimension fallbacks are raw pixels, max falls back to 100 and style to STROKE.
     */
    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        paint = new Paint();

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);
        // textContent must stay non-null while content text is shown, since onDraw measures it.
        textContent = "";
        //获取自定义属性和默认值
        roundColor = mTypedArray.getColor(0, Color.GRAY);
        roundProgressColor = mTypedArray.getColor(1, Color.BLUE);
        progress_TextColor = mTypedArray.getColor(3, Color.BLUE);
        progress_TextSize = mTypedArray.getDimension(4, 25);
        content_TextColor = mTypedArray.getColor(5, Color.RED);
        content_TextSize = mTypedArray.getDimension(6, 35);
        roundWidth = mTypedArray.getDimension(2, 5);
        max = mTypedArray.getInteger(9, 100);
        progressIsDisplayable = mTypedArray.getBoolean(10, true);
        style = mTypedArray.getInt(11, 0);
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /*
         * 画外圆
         */
        if (isHasOutsideCircle) {
            int oCentre = getWidth() / 2; //获取圆心的x坐标
            int oRadius = (int) (oCentre - roundWidth / 2); //圆环的半径
            paint.setColor(roundColor); //设置圆环的颜色
            paint.setStyle(Paint.Style.STROKE); //设置空心
            paint.setStrokeWidth(roundWidth); //设置圆环的宽度
            paint.setAntiAlias(true);  //消除锯齿
            // Uses the same centre, radius, color and stroke as the base ring below, so both land
            // in the same place.
            canvas.drawCircle(oCentre, oCentre, oRadius, paint); //画出圆环
        }

		/*
         * 画最外层的大圆环
		 */
        int centre = getWidth() / 2; //获取圆心的x坐标
        // Subtracting half the stroke keeps the ring inside the view: width 200 and roundWidth 10
        // give radius 95, so the stroke spans 90 to 100 from the centre. The y centre also comes
        // from getWidth(), so the ring is vertically centered only in a square view.
        int radius = (int) (centre - roundWidth / 2); //圆环的半径
        paint.setColor(roundColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限
        // The background arc covers only the unfinished part: with max 100 and progress 25 it
        // starts at 0 degrees (3 o'clock) and sweeps 270, meeting the progress arc drawn last,
        // which starts at -90 and sweeps 90.
        canvas.drawArc(oval, (float) progress / (float) max * 360
                - 90, (max - (float) progress) / (float) max * 360, false, paint);  //根据进度画圆弧

		/*
         * 画进度百分比
		 */
        if (isShowProgressText) {
            paint.setStrokeWidth(0);
            paint.setColor(progress_TextColor);
            paint.setTextSize(progress_TextSize);
            // The bold typeface stays on the shared Paint, so the content text drawn later is bold
            // too.
            paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
            // Truncates toward zero, so 2 of 3 gives 66.
            int percent = (int) (((float) progress / (float) max) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0
            float progressWidth = paint.measureText(percent + "%");  //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
            // The center number is drawn only in STROKE style; a zero percent, or
            // progressIsDisplayable false, shows minutePerDay instead.
            if (style == STROKE) {
                if (progressIsDisplayable && percent != 0) {
                    // Adding a quarter of the text size to the baseline lowers the text so it sits
                    // roughly on the centre.
                    canvas.drawText(percent + "%", centre - progressWidth / 2, centre + progress_TextSize / 4, paint); //画出进度百分比
                } else {
                    float minutePerDayWidth = paint.measureText(minutePerDay + "");
                    canvas.drawText(minutePerDay + "", centre - minutePerDayWidth / 2, centre + progress_TextSize / 4, paint); //画出每日分钟数
                }
            }
        }

		/*
		 * 画中间的内容文本
		 */
        if (isShowTextContent) {
            paint.setStrokeWidth(0);
            paint.setColor(content_TextColor);
            paint.setTextSize(content_TextSize);
            float contentWidth = paint.measureText(textContent);
            // With the center number shown, the content goes below it, a third of its size plus
            // the content size under the centre; otherwise it is roughly centered alone.
            if (isShowProgressText)
                canvas.drawText(textContent, centre - contentWidth / 2, centre + progress_TextSize / 3 + content_TextSize, paint);
            else
                canvas.drawText(textContent, centre - contentWidth / 2, centre + content_TextSize / 2, paint);
        }
		/*
         * 画中间的图片
		 */
        if (isShowBitmap) {
            // bitmap must be non-null whenever isShowBitmap is true; it is drawn centered on the
            // ring.
            canvas.drawBitmap(bitmap, centre - bitmap.getWidth() / 2, centre - bitmap.getHeight() / 2, paint);  //画图标
        }

		/*
         * 画圆弧 ，画圆环的进度
		 */
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(roundProgressColor);  //设置进度的颜色

        switch (style) {
            case STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                // Amounts to progressIsDisplayable or a nonzero progress, so when not displayable
                // an empty ring gets no progress arc.
                if (progressIsDisplayable || (!progressIsDisplayable && progress != 0))
                    canvas.drawArc(oval, -90, (float) progress / (float) max * 360, false, paint);  //根据进度画圆弧
                break;
            }
            case FILL: {
                // FILL draws a pie slice through the centre and skips zero progress whatever
                // progressIsDisplayable is.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progressIsDisplayable || (!progressIsDisplayable && progress != 0)) {
                    if (progress != 0)
                        canvas.drawArc(oval, -90, (float) progress / (float) max * 360, true, paint);  //根据进度画圆弧
                }
                break;
            }
        }

    }


    public boolean getIsHasOutsideCircle() {
        return isHasOutsideCircle;
    }

    public void setIsHasOutsideCircle(boolean isHasOutsideCircle) {
        this.isHasOutsideCircle = isHasOutsideCircle;
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     *
     * @param max
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        // Only negative values are rejected; progress is not re-clamped and nothing is redrawn, so
        // call setProgress afterwards to apply the new max.
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     *
     * @return
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        // Clamps into 0..max before storing; with max 100, 150 becomes 100 and -5 becomes 0.
        if (progress < 0)
            progress = 0;
        if (progress > max)
            progress = max;
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    /**
     * 匹配中
     */
    public void initMathingProgress() {
        // Hiding the center number makes the content string the only text, drawn centered on the
        // ring.
        setIsShowProgressText(false);
        setRoundWidth(DensityUtil.dip2px(context, 13));
        setContent_TextSize(DensityUtil.dip2px(context, 30));
        setRoundColor(getResources().getColor(R.color.roundColor));
        setRoundProgressColor(getResources().getColor(R.color.roundProgressColor));
        setContent_TextColor(getResources().getColor(R.color.green));
        setProgress(0);
        setProgress_TextSize(DensityUtil.dip2px(context, 30));
    }


    public int getCricleColor() {
        return roundColor;
    }

    /**
     * Writes the same field as setRoundColor; the Cricle and Round accessors are interchangeable.
     */
    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
        // Unlike the posted redraws of setProgress and setMinutePerDay, invalidate() must be
        // called on the UI thread.
        invalidate();
    }

    public int getProgress_TextColor() {
        return progress_TextColor;
    }

    public void setProgress_TextColor(int progress_TextColor) {
        this.progress_TextColor = progress_TextColor;
    }

    public float getProgress_TextSize() {
        return progress_TextSize;
    }

    public void setProgress_TextSize(float progress_TextSize) {
        this.progress_TextSize = progress_TextSize;
    }

    public int getContent_TextColor() {
        return content_TextColor;
    }

    public void setContent_TextColor(int content_TextColor) {
        this.content_TextColor = content_TextColor;
    }

    public float getContent_TextSize() {
        return content_TextSize;
    }

    public void setContent_TextSize(float content_TextSize) {
        this.content_TextSize = content_TextSize;
    }

    public int getRoundColor() {
        return roundColor;
    }

    public void setRoundColor(int roundColor) {
        this.roundColor = roundColor;
    }

    public int getRoundProgressColor() {
        return roundProgressColor;
    }

    public void setRoundProgressColor(int roundProgressColor) {
        this.roundProgressColor = roundProgressColor;
    }

    public void setIsShowTextContent(boolean isShowTextContent) {
        this.isShowTextContent = isShowTextContent;
    }

    public void setIsShowProgressText(boolean isShowProgressText) {
        this.isShowProgressText = isShowProgressText;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setIsShowBitmap(boolean isShowBitmap) {
        this.isShowBitmap = isShowBitmap;
    }

    public int getMinutePerDay() {
        return minutePerDay;
    }

    public synchronized void setMinutePerDay(int minutePerDay) {
        // The value appears only when the percentage is not shown; the redraw is posted, so this
        // may be called off the UI thread.
        this.minutePerDay = minutePerDay;
        postInvalidate();
    }
}
