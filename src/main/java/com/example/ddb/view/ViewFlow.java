/*
 * Horizontal pager built on AdapterView. Each item is a full-size child laid out at position times
 * width, and paging scrolls the ViewFlow itself, so a settled page sits at scrollX equal to
 * currentPosition times width. loadedViews and loadedPositions are parallel lists of the attached
 * children, and fillViews limits them to a window around currentPosition. onInterceptTouchEvent
 * takes over horizontal drags past the touch slop. onTouchEvent moves the content and on release
 * calls snapToScreen, which animates through scroller and computeScroll. Any adapter change
 * rebuilds every page.
 */
package com.example.ddb.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向翻页控件：适配器的每一项占一整屏，左右滑动翻页。
 * 只保留当前页左右各sideBuffer页的View，翻页后补齐或移除。
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * 翻到新的一页时回调
     */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    /**
     * A release faster than this, in pixels per second, flips one page however short the drag.
     */
    private static final int SNAP_VELOCITY = 1000;

    /**
     * Pages kept on each side of the current one; the default keeps up to 5 views.
     */
    private int sideBuffer = 2;
    private Adapter adapter;
    private int currentPosition;
    /**
     * Index i here is the view for the adapter position at index i of loadedPositions; entries are
     * appended, not sorted.
     */
    private final List<View> loadedViews = new ArrayList<View>();
    private final List<Integer> loadedPositions = new ArrayList<Integer>();

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private float lastMotionX;
    private boolean dragging;

    private ViewSwitchListener viewSwitchListener;

    /**
     * Both a change and an invalidation rebuild every page from the adapter.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetViews();
        }

        @Override
        public void onInvalidated() {
            resetViews();
        }
    };

    public ViewFlow(Context context) {
        super(context);
        init();
    }

    public ViewFlow(Context context, int sideBuffer) {
        super(context);
        this.sideBuffer = sideBuffer;
        init();
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        scroller = new Scroller(getContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        this.viewSwitchListener = listener;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering stops the old adapter's changes from resetting this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // A new adapter always starts at page 0.
        currentPosition = 0;
        resetViews();
    }

    @Override
    public View getSelectedView() {
        // Null when the current page has no loaded view, for example with an empty adapter.
        int index = loadedPositions.indexOf(currentPosition);
        return index < 0 ? null : loadedViews.get(index);
    }

    /**
     * 直接跳到某一页（无动画）
     */
    @Override
    public void setSelection(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        scroller.forceFinished(true);
        // Clamped to a valid page: 7 with 5 items becomes 4. The jump is instant, and the listener
        // is told even if the page is unchanged.
        currentPosition = Math.max(0, Math.min(position, adapter.getCount() - 1));
        fillViews();
        scrollTo(currentPosition * getWidth(), 0);
        notifySwitched();
    }

    private void resetViews() {
        // Every child is dropped; pages are recreated with getView and no convertView.
        removeAllViewsInLayout();
        loadedViews.clear();
        loadedPositions.clear();
        // If the list shrank past the current page, the last page becomes current; an empty
        // adapter gives 0.
        if (adapter != null && currentPosition >= adapter.getCount()) {
            currentPosition = Math.max(0, adapter.getCount() - 1);
        }
        fillViews();
        requestLayout();
    }

    /**
     * 保留[current-sideBuffer, current+sideBuffer]范围内的页面
     */
    private void fillViews() {
        if (adapter == null) {
            return;
        }
        // With current page 5, buffer 2 and 6 items, the window is 3 to 5. With 0 items, last is
        // -1 and nothing is added.
        int first = Math.max(0, currentPosition - sideBuffer);
        int last = Math.min(adapter.getCount() - 1, currentPosition + sideBuffer);
        // Walks backwards so removing index i does not shift entries not yet checked.
        for (int i = loadedPositions.size() - 1; i >= 0; i--) {
            int p = loadedPositions.get(i);
            if (p < first || p > last) {
                removeViewInLayout(loadedViews.get(i));
                loadedViews.remove(i);
                loadedPositions.remove(i);
            }
        }
        for (int p = first; p <= last; p++) {
            if (!loadedPositions.contains(p)) {
                // No convertView is passed, so each newly loaded page gets a fresh view.
                View child = adapter.getView(p, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                }
                // The in-layout add skips a layout request per child; the single requestLayout
                // below covers them all.
                addViewInLayout(child, -1, params, true);
                loadedViews.add(child);
                loadedPositions.add(p);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets the ViewFlow's own size; each loaded child is then measured to exactly that
        // width and height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (View child : loadedViews) {
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < loadedViews.size(); i++) {
            View child = loadedViews.get(i);
            // Pages sit side by side in adapter order: page 3 on a 1080px-wide view starts at
            // 3240.
            int left = loadedPositions.get(i) * width;
            child.layout(left, 0, left + width, child.getMeasuredHeight());
        }
        // After a size change, such as rotation, the view re-aligns to the current page unless an
        // animation is still running.
        if (changed && scroller.isFinished()) {
            scrollTo(currentPosition * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                // A touch down during an unfinished scroll is intercepted at once, so the user can
                // catch the moving page.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once horizontal travel passes the slop, the gesture is taken from the children,
                // and lastMotionX restarts from here.
                if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
                    dragging = true;
                    lastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pages, touches are not consumed.
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // The finger moving left gives a positive delta, which scrolls toward later pages.
                int deltaX = (int) (lastMotionX - x);
                lastMotionX = x;
                int maxScroll = (adapter.getCount() - 1) * getWidth();
                // Keeps the scroll within 0 and the last page's offset.
                int target = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
                scrollTo(target, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 1000 means velocity is measured in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                // Positive velocity means the finger moved right, toward the previous page.
                if (velocityX > SNAP_VELOCITY && currentPosition > 0) {
                    snapToScreen(currentPosition - 1);
                } else if (velocityX < -SNAP_VELOCITY && currentPosition < adapter.getCount() - 1) {
                    snapToScreen(currentPosition + 1);
                } else {
                    int width = getWidth();
                    // Picks the nearest page: width 1000 and scrollX 1600 give (1600 + 500) / 1000
                    // = 2. A width of 0 before layout keeps the current page.
                    snapToScreen(width == 0 ? currentPosition : (getScrollX() + width / 2) / width);
                }
                // The tracker is recycled after each gesture, and the next touch obtains a new
                // one.
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
        }
        return true;
    }

    /**
     * 平滑滚动到某一页
     */
    public void snapToScreen(int position) {
        // Needs a non-null adapter. The clamped target sets the animation length at 2 ms per
        // pixel, so 540px takes 1080 ms.
        position = Math.max(0, Math.min(position, adapter.getCount() - 1));
        int delta = position * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        // currentPosition changes at once, before the animation ends; pages are refilled and the
        // listener is called only when the page actually changes.
        boolean switched = position != currentPosition;
        currentPosition = position;
        if (switched) {
            fillViews();
            notifySwitched();
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // True while the animation runs; each frame moves the scroll and asks for another redraw
        // until it finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    private void notifySwitched() {
        if (viewSwitchListener != null) {
            // The view passed may be null if the current page is not loaded.
            viewSwitchListener.onSwitched(getSelectedView(), currentPosition);
        }
    }
}
