/*
 * Builds one child per adapter item, all at once and without recycling, and lays them in a row
 * from the left padding shifted left by mScrollX. Drags move the row directly through scrollToX; a
 * fling gives the Scroller a start and velocity, and computeScroll feeds its positions back into
 * scrollToX each frame. scrollToX offsets the existing children, while onLayout recomputes their
 * positions and the limit mMaxScrollX from measured widths. An adapter change drops all children
 * so the next measure rebuilds them.
 */
package com.garravex.wangwangpei.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out in one row that scrolls sideways by drag and fling. A tap on an item goes to the
 * OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Pixels the row is shifted left, kept in [0, mMaxScrollX].
     */
    private int mScrollX;
    /**
     * Total item width minus the inner width, or 0 when the row fits.
     */
    private int mMaxScrollX;
    private Scroller mScroller;
    private GestureDetector mGesture;
    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // With no children left, addItemViews rebuilds every item on the next measure.
            removeAllViewsInLayout();
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, mOnGesture);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // A new adapter starts at the row's left end with any fling stopped.
        mScrollX = 0;
        mScroller.forceFinished(true);
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void addItemViews() {
        // Children are built only when none exist, so repeated measure and layout passes keep the
        // same views; a data change must clear them first.
        if (mAdapter == null || getChildCount() > 0) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // No convert view is passed, so getView creates each item anew.
            View child = mAdapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Items without layout params take their own width and the full height.
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        addItemViews();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // A positive fixed width is used exactly; any other width, MATCH_PARENT included,
            // measures the item unlimited at its content width.
            int childWidthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, params.height);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is the spec's size whatever its mode; height is the exact size if given, else the
        // tallest item plus padding within any limit.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : resolveSize(maxHeight + verticalPadding, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        addItemViews();
        int totalWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            totalWidth += getChildAt(i).getMeasuredWidth();
        }
        // Example: items 200, 300 and 250 wide (750 in all) in a 400 wide view without padding
        // give mMaxScrollX 350.
        mMaxScrollX = Math.max(0, totalWidth - (right - left - getPaddingLeft() - getPaddingRight()));
        // If the items or the view shrank, the old offset is cut back to the new limit.
        mScrollX = Math.min(mScrollX, mMaxScrollX);
        int x = getPaddingLeft() - mScrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Items sit top-aligned under the top padding at their measured height.
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private void scrollToX(int x) {
        x = Math.max(0, Math.min(x, mMaxScrollX));
        // dx is how far children move: scrolling from 100 to 150 gives dx -50, shifting every
        // child 50 pixels left.
        int dx = mScrollX - x;
        if (dx == 0) {
            return;
        }
        mScrollX = x;
        for (int i = 0; i < getChildCount(); i++) {
            // Offsetting avoids a layout pass per scroll step; the next onLayout places the
            // children from mScrollX anyway.
            getChildAt(i).offsetLeftAndRight(dx);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollToX(mScroller.getCurrX());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector sees every event, even ones a child consumed, so a drag starting on an item
        // still scrolls the row.
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }

    private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Once the row is dragged, a scrolling parent may no longer take the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            // distanceX is positive when the finger moves left, which scrolls toward the row's
            // end.
            scrollToX(mScrollX + (int) distanceX);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity is negated because a leftward fling has negative velocity but must raise
            // mScrollX; the Scroller keeps x within [0, mMaxScrollX].
            mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
            ViewCompat.postInvalidateOnAnimation(HorizontalListView.this);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Child index equals adapter position, since one child exists per item in order.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                        && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                    performItemClick(child, i, mAdapter.getItemId(i));
                    return true;
                }
            }
            return false;
        }
    };
}
