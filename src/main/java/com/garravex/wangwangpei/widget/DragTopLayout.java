/*
 * Stacks a top view and a content view around one shared offset, contentTop: the content's top
 * edge and the top view's bottom edge both sit there, so they move together. contentTop is 0 when
 * collapsed and topViewHeight when expanded. ViewDragHelper moves the content during drags and
 * animated slides, its callback writes contentTop and the state, and onLayout resets contentTop
 * from the state only when nothing is moving. The two views are read in onFinishInflate, so the
 * layout relies on two children inflated from XML.
 */
package com.garravex.wangwangpei.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds two children: a top view and the content below it. The content can slide up over the
 * top view (collapsed) and back down under it (expanded), by code or, in touch mode, by dragging.
 */
public class DragTopLayout extends FrameLayout {

    public enum PanelState {
        COLLAPSED, EXPANDED, SLIDING
    }

    private View topView;
    private View dragContentView;
    private ViewDragHelper dragHelper;
    private int topViewHeight;
    /**
     * Top edge of the content in this layout: 0 collapsed, topViewHeight expanded, in between
     * while sliding, and above topViewHeight when over-dragged.
     */
    private int contentTop;
    /**
     * False until the first layout; before it topViewHeight is unknown, so slideTo only records
     * the state.
     */
    private boolean laidOut;
    private PanelState panelState = PanelState.EXPANDED;
    private boolean overDrag = true;
    private boolean touchMode = true;

    public DragTopLayout(Context context) {
        this(context, null);
    }

    public DragTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, 1.0f, callback);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = getChildAt(0);
        dragContentView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        topViewHeight = topView.getMeasuredHeight();
        // Resets contentTop from the state on the first layout, or when neither a drag nor a
        // settle is running (&& binds before ||); otherwise the offset from the drag callback is
        // kept so a relayout mid-drag does not snap the content.
        if (!laidOut || panelState != PanelState.SLIDING && dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            contentTop = panelState == PanelState.COLLAPSED ? 0 : topViewHeight;
            laidOut = true;
        }
        int width = right - left;
        // At contentTop 0 the top view lies wholly above the layout's top edge.
        topView.layout(0, contentTop - topViewHeight, width, contentTop);
        dragContentView.layout(0, contentTop, width, contentTop + dragContentView.getMeasuredHeight());
    }

    public void openTopView(boolean anim) {
        slideTo(topViewHeight, PanelState.EXPANDED, anim);
    }

    public void closeTopView(boolean anim) {
        slideTo(0, PanelState.COLLAPSED, anim);
    }

    private void slideTo(int top, PanelState state, boolean anim) {
        // Without animation, or before the first layout, only the state changes and the next
        // onLayout places the views from it.
        if (!laidOut || !anim) {
            panelState = state;
            requestLayout();
            return;
        }
        // While motion remains, computeScroll calls continueSettling each frame; the state is
        // updated by the callback as the content moves, not here.
        if (dragHelper.smoothSlideViewTo(dragContentView, 0, top)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Sets the state from where the content stands now.
     */
    public void updatePanelState() {
        if (!laidOut) {
            return;
        }
        // Example: with topViewHeight 300, contentTop 0 is COLLAPSED, 150 SLIDING, 300 or an
        // over-dragged 400 EXPANDED.
        if (contentTop <= 0) {
            panelState = PanelState.COLLAPSED;
        } else if (contentTop >= topViewHeight) {
            panelState = PanelState.EXPANDED;
        } else {
            panelState = PanelState.SLIDING;
        }
    }

    public PanelState getState() {
        return panelState;
    }

    /**
     * Whether the content may be dragged further down than the height of the top view.
     */
    public void setOverDrag(boolean overDrag) {
        this.overDrag = overDrag;
    }

    /**
     * Whether the content follows the finger. Off, it moves only through open and close.
     */
    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With touch mode off nothing reaches the drag helper, so children and the base class
        // handle all events.
        if (!touchMode) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchMode) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Consuming every event keeps the rest of the gesture coming here after ACTION_DOWN.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == dragContentView;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return topViewHeight;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // With over-drag the content may go down to the layout's full height; without it, only
            // to topViewHeight.
            int max = overDrag ? getHeight() : topViewHeight;
            return Math.min(Math.max(top, 0), max);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentTop = top;
            // Only the top view is relaid here; the helper has already offset the content view
            // itself.
            topView.layout(0, contentTop - topViewHeight, getWidth(), contentTop);
            updatePanelState();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int target;
            // A downward fling expands and an upward one collapses; with no vertical speed the
            // nearer end wins, e.g. topViewHeight 300 and contentTop 160 settles at 300.
            // Over-dragged content returns to topViewHeight.
            if (yvel > 0 || yvel == 0 && contentTop > topViewHeight / 2) {
                target = topViewHeight;
            } else {
                target = 0;
            }
            dragHelper.settleCapturedViewAt(0, target);
            ViewCompat.postInvalidateOnAnimation(DragTopLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Once settling ends, the final contentTop fixes the state.
            if (state == ViewDragHelper.STATE_IDLE) {
                updatePanelState();
            }
        }
    };
}
