/*
 * Lays out every adapter item as a child in one horizontal row and scrolls the whole row by
 * changing this view's scroll X, kept between 0 and the width that overflows. Adapter changes
 * reach resetViews through the data observer; it rebuilds all children and asks for a new measure
 * and layout. onLayout then recomputes mMaxScrollX and clamps the current scroll again.
 * onInterceptTouchEvent takes a gesture away from the children once it moves sideways past the
 * touch slop. onTouchEvent drags, flings through the Scroller that computeScroll advances, or
 * turns a release without a drag into an item click.
 */
package com.example.ddb.view.multiplechoice;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：适配器的各项从左到右排成一行，左右拖动或快速滑动，点击某项（没有被子View消费的点击）回调OnItemClickListener。
 * 选图的格子最多十来个，所以一次性创建全部子View，数据变化时重建。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Largest allowed scroll X: total child width minus this view's width, or 0 when everything
     * fits; recomputed in each onLayout.
     */
    private int mMaxScrollX;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    /**
     * Where the gesture began; only used to test whether the finger has passed the touch slop.
     */
    private float mDownX;
    /**
     * Previous drag position, so each move scrolls only by the change since the last event.
     */
    private float mLastX;
    /**
     * Shared by both touch methods: once intercept sets it, onTouchEvent continues the drag
     * without testing the slop again.
     */
    private boolean mDragging;

    /**
     * Both callbacks rebuild every child, since no views are kept for reuse.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetViews();
        }

        @Override
        public void onInvalidated() {
            resetViews();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init();
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext());
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Detach from the old adapter so its later changes no longer rebuild this list.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        resetViews();
    }

    @Override
    public View getSelectedView() {
        // No selected item is tracked, so this always returns null.
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Positions map straight to children because resetViews adds one child per adapter item in
        // order; positions out of range are ignored. The clamp means a child near the end may stop
        // short of the left edge rather than leave blank space.
        if (position >= 0 && position < getChildCount()) {
            scrollToClamped(getChildAt(position).getLeft());
        }
    }

    private void resetViews() {
        removeAllViewsInLayout();
        if (mAdapter != null) {
            // getView gets null as convertView, so every item gets a new view; addViewInLayout
            // skips a layout request per child, and one requestLayout follows the loop.
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Children without params take their own width and the full height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A positive lp.width is used exactly; otherwise the child is unbounded and takes its
            // natural width, which is how the row can grow wider than this view.
            int childWidthSpec = lp.width > 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec;
            if (lp.height > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
            }
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // An exact spec wins, AT_MOST caps the tallest child, and UNSPECIFIED uses the tallest
        // child; the width is always the spec's size.
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize
                : heightMode == MeasureSpec.AT_MOST ? Math.min(maxHeight, heightSize) : maxHeight;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children sit edge to edge from x = 0 in content coordinates; scroll X shifts them on
        // screen. Three 100-px children in a 250-px view end with left = 300 and mMaxScrollX = 50.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        mMaxScrollX = Math.max(0, left - (r - l));
        // Clamp again so that content that shrank or a view that widened doesn't leave the scroll
        // past the new end.
        scrollToClamped(getScrollX());
    }

    private void scrollToClamped(int x) {
        scrollTo(Math.max(0, Math.min(x, mMaxScrollX)), 0);
    }

    @Override
    public void computeScroll() {
        // While the fling runs, apply its current X each frame; postInvalidate asks for the next
        // frame.
        if (mScroller.computeScrollOffset()) {
            scrollToClamped(mScroller.getCurrX());
            postInvalidate();
        }
    }

    /**
     * 横向拖动超过touchSlop时从子View（如删除按钮）手里接管事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on the down lets the children still receive it.
                mDownX = mLastX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Past the slop, returning true takes the gesture; mLastX restarts here so the
                // first drag step in onTouchEvent doesn't jump.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // One tracker per gesture, created here and released on UP or CANCEL.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling in progress.
                mScroller.forceFinished(true);
                mDownX = mLastX = x;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The same slop test as interception, for touches that reach this view without a
                // child taking them.
                if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mLastX = x;
                }
                if (mDragging) {
                    // A finger moving left raises scroll X so the content follows it: mLastX 200
                    // and x 180 scroll by +20.
                    scrollToClamped(getScrollX() + (int) (mLastX - x));
                    mLastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // Velocity is in pixels per second and negated because scroll X moves against
                    // the finger; the fling is bounded to 0..mMaxScrollX, and invalidate starts
                    // computeScroll.
                    mScroller.fling(getScrollX(), 0, (int) -mVelocityTracker.getXVelocity(), 0, 0, mMaxScrollX, 0, 0);
                    invalidate();
                } else {
                    // Adding scroll X turns the screen x into the content coordinates the child
                    // bounds use.
                    clickChildAt((int) x + getScrollX(), (int) ev.getY());
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // UP falls through to here, so both endings clear the drag flag and release the
                // tracker.
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        // Always consumes the event so the rest of the gesture arrives here.
        return true;
    }

    /**
     * The first child whose bounds hold the point is reported with its index as the position and
     * the adapter's id for that index; a point in no child does nothing.
     */
    private void clickChildAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                performItemClick(child, i, mAdapter.getItemId(i));
                return;
            }
        }
    }
}
