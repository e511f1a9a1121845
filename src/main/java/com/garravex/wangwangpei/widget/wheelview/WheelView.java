/*
 * Draws a vertical picker without child views: adapter item views are built into an off-screen
 * LinearLayout column around the current item, and onDraw paints that column shifted by
 * scrollingOffset, clipped to the padding box, with two lines around the middle slot. Drags,
 * flings and snaps all go through scrollBy, which moves the offset and makes the next item current
 * every half item, telling change listeners. When a fling stops, computeScroll starts justify,
 * which animates the offset back to zero. Scroll listeners hear the start when a drag begins and
 * the end when the wheel comes to rest or setCurrentItem is called.
 */
package com.garravex.wangwangpei.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.garravex.wangwangpei.widget.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件: shows visibleItems items of its adapter with the current one in the middle between
 * two lines. Dragging or flinging turns the wheel; when it stops, the nearest item snaps to the
 * middle. Change listeners hear of every new current item, scroll listeners of the start and end
 * of each turn, click listeners of taps on an item.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * Length in milliseconds of the snap back to rest.
     */
    private static final int JUSTIFY_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean isCyclic = false;

    // The items around the current one, laid out in a column that onDraw draws.
    private LinearLayout itemsLayout;
    /**
     * Forces buildItems to rebuild even when item and width match the last build.
     */
    private boolean itemsDirty = true;
    private int itemsBuiltFor = -1;
    private int itemsBuiltWidth = -1;
    /**
     * Average row height of the last build; 0 until then, which makes scrollBy do nothing.
     */
    private int itemHeight = 0;

    // How far the column is moved from the rest position; positive moves it down.
    private int scrollingOffset = 0;
    /**
     * True between the start and finish notifications, so each is sent once per turn.
     */
    private boolean isScrollingPerformed;
    /**
     * Tells computeScroll whether the running animation is a snap or a fling.
     */
    private boolean isJustifying;
    private Scroller scroller;
    /**
     * The Scroller reports absolute positions from 0, so each step is taken as the change from
     * this value.
     */
    private int lastScrollerY;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastTouchY;
    /**
     * Whether the current touch counts as a drag rather than a tap.
     */
    private boolean moved;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    private Paint linePaint;

    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel();
        }

        @Override
        public void onInvalidated() {
            invalidateWheel();
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#dddddd"));
        // One density unit wide, but never under 1 px.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidateWheel();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
            // The adapter learns the selected index so it can mark that item.
            this.viewAdapter.setSelect(currentItem);
        }
        invalidateWheel();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter, int gravity) {
        // Gravity reaches the adapter before it is installed and its views built; the adapter must
        // be non-null here.
        viewAdapter.setTextGravity(gravity);
        setViewAdapter(viewAdapter);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the items is ignored, unless the wheel is cyclic, where it wraps around.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Example with 10 items: -1 becomes 9 and 12 becomes 2.
            index = wrap(index, count);
        }
        // A part-turned wheel is also reset when the index is unchanged.
        if (index != currentItem || scrollingOffset != 0) {
            // Stopping the Scroller keeps computeScroll from moving the wheel again after the
            // jump.
            scroller.forceFinished(true);
            isJustifying = false;
            scrollingOffset = 0;
            changeCurrentItem(index);
            invalidate();
            // Ends a turn that was under way, so scroll listeners hear the wheel is at rest.
            finishScrolling();
        }
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidateWheel();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private static int wrap(int index, int count) {
        // Java's % keeps the sign, so -1 % 10 is -1; adding count and taking % again gives 9.
        return ((index % count) + count) % count;
    }

    private void changeCurrentItem(int index) {
        // Listeners hear only real changes, with the old and new index.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        if (viewAdapter != null) {
            viewAdapter.setSelect(currentItem);
        }
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
    }

    private void invalidateWheel() {
        itemsDirty = true;
        // itemHeight goes back to 0 so scrolling pauses until the column is rebuilt, and layout is
        // requested because the wrapped height depends on it.
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Rebuilds the column: the current item with visibleItems / 2 + 1 items on each side, so that
     * a part-turned wheel still has an item at each edge.
     */
    private void buildItems(int width) {
        // Reuses the column while nothing marked it dirty and the current item and width are the
        // same.
        if (!itemsDirty && itemsBuiltFor == currentItem && itemsBuiltWidth == width) {
            return;
        }
        itemsLayout.removeAllViews();
        // With 5 visible items half is 3, giving 7 rows, for indices current - 3 to current + 3.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            itemsLayout.addView(getItemView(i), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A width of 0 means measure without a limit to find the content's natural width, which
        // onMeasure uses.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
        // Exact when all rows are equally tall, e.g. 350 px over 7 rows gives 50.
        itemHeight = itemsLayout.getMeasuredHeight() / itemsLayout.getChildCount();
        itemsDirty = false;
        itemsBuiltFor = currentItem;
        itemsBuiltWidth = width;
    }

    private View getItemView(int index) {
        int count = getItemsCount();
        if (isCyclic && count > 0) {
            index = wrap(index, count);
        }
        // Slots before the first or after the last item get the adapter's empty view, keeping the
        // column the same length.
        if (index < 0 || index >= count) {
            return viewAdapter.getEmptyItem(null, itemsLayout);
        }
        return viewAdapter.getItem(index, null, itemsLayout);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();

        int width;
        // Without an adapter only the padding, or an exact spec, sets the size.
        if (viewAdapter == null) {
            width = widthMode == MeasureSpec.UNSPECIFIED ? horizontalPadding : widthSize;
            setMeasuredDimension(width, heightMode == MeasureSpec.EXACTLY ? heightSize : getPaddingTop() + getPaddingBottom());
            return;
        }
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
            buildItems(width - horizontalPadding);
        } else {
            itemsDirty = true;
            // Builds at natural width to learn the content width; the dirty flag is set again
            // after so onDraw rebuilds at the final width.
            buildItems(0);
            width = itemsLayout.getMeasuredWidth() + horizontalPadding;
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
            itemsDirty = true;
        }
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Example: itemHeight 50, 5 visible items and no padding give 250.
            height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() == 0) {
            return;
        }
        buildItems(getWidth() - getPaddingLeft() - getPaddingRight());
        int half = visibleItems / 2 + 1;
        // Top of the middle slot, between the two lines.
        int centerTop = (getHeight() - itemHeight) / 2;

        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Row half of the column is the current item, so this puts it in the middle slot; e.g.
        // height 250, itemHeight 50, half 3: centerTop 100, shift -50, row 3 at 100, plus any
        // offset.
        canvas.translate(getPaddingLeft(), centerTop - half * itemHeight + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();

        // Drawn after the restore, so the lines span the full width outside the padding clip.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
    }

    /**
     * Moves the column by dy pixels. Every half item passed makes the next item current; without
     * wrapping the column stops half an item past the first or last item.
     */
    private void scrollBy(int dy) {
        int count = getItemsCount();
        if (itemHeight == 0 || count == 0) {
            return;
        }
        // Example with itemHeight 50: offset 0 plus 30 passes 25, so the previous item becomes
        // current and the offset becomes -20.
        scrollingOffset += dy;
        int item = currentItem;
        while (scrollingOffset > itemHeight / 2) {
            // A wheel without wrapping holds at half an item past its first item.
            if (!isCyclic && item <= 0) {
                scrollingOffset = itemHeight / 2;
                break;
            }
            item--;
            scrollingOffset -= itemHeight;
        }
        while (scrollingOffset < -itemHeight / 2) {
            if (!isCyclic && item >= count - 1) {
                scrollingOffset = -itemHeight / 2;
                break;
            }
            item++;
            scrollingOffset += itemHeight;
        }
        if (isCyclic) {
            item = wrap(item, count);
        }
        changeCurrentItem(item);
        invalidate();
    }

    private boolean atEnd() {
        // True when a wheel without wrapping is held at either end by scrollBy; computeScroll then
        // stops a fling there.
        return !isCyclic && (currentItem == 0 && scrollingOffset >= itemHeight / 2
                || currentItem == getItemsCount() - 1 && scrollingOffset <= -itemHeight / 2);
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    private void fling(float velocityY) {
        isJustifying = false;
        lastScrollerY = 0;
        // Starts at 0 with bounds wide enough not to stop it; only the change between frames is
        // used, and velocityY is in pixels per second.
        scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Turns the wheel back to rest, with the current item in the middle.
     */
    private void justify() {
        if (scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        isJustifying = true;
        lastScrollerY = 0;
        // Animates by minus the offset, e.g. offset 20 is turned back by 20 px through scrollBy.
        scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        // Runs on each draw, so it returns at once when no fling or snap is running.
        if (scroller.isFinished()) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            if (delta != 0) {
                scrollBy(delta);
            }
            // A fling that reaches an end is stopped there, and the snap below then settles it.
            if (!isJustifying && atEnd()) {
                scroller.forceFinished(true);
            }
        }
        if (!scroller.isFinished()) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (isJustifying) {
            isJustifying = false;
            scrollingOffset = 0;
            invalidate();
            finishScrolling();
        } else {
            // A fling has ended, so the nearest item is snapped to the middle.
            justify();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            // Events are consumed even when disabled or empty, so they do not pass to views below.
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps parent scroll containers from taking the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch stops any fling or snap where it is.
                scroller.forceFinished(true);
                downY = event.getY();
                lastTouchY = downY;
                // Touching a wheel that is already turning counts as a drag, so lifting snaps it
                // instead of reporting a click.
                moved = isScrollingPerformed;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!moved && Math.abs(y - downY) > touchSlop) {
                    moved = true;
                    // Resetting here keeps the slop distance from being applied as a jump.
                    lastTouchY = y;
                    startScrolling();
                }
                if (moved) {
                    int delta = (int) (y - lastTouchY);
                    if (delta != 0) {
                        scrollBy(delta);
                        // Advanced by the whole-pixel step only, so leftover fractions carry into
                        // the next move.
                        lastTouchY += delta;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    // Velocity in pixels per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocityY = velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        fling(velocityY);
                    } else {
                        justify();
                    }
                } else if (itemHeight > 0) {
                    int distance = (int) event.getY() - getHeight() / 2;
                    // Tap distance from the centre in rows, rounded; e.g. itemHeight 50 and a tap
                    // 60 px below centre gives 1, the next item.
                    int items = Math.round((float) distance / itemHeight);
                    int index = currentItem + items;
                    if (isCyclic) {
                        index = wrap(index, getItemsCount());
                    }
                    if (index >= 0 && index < getItemsCount()) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(this, index);
                        }
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    // A cancelled drag snaps back to the nearest item.
                    justify();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }
}
