/*
 * A vertical picker that paints adapter views on its own canvas instead of holding them as
 * children. Each frame, onDraw asks the adapter for the views around currentItem and draws them at
 * item height, shifted by scrollingOffset. Drags, Scroller flings and snap animations all feed
 * pixel deltas into doScroll. doScroll moves currentItem by one whenever the offset passes half an
 * item and tells the listeners. When motion stops off an item boundary, onScrollerFinished starts
 * a short scroll of -scrollingOffset to snap back. Adapter changes come through the data observer,
 * which clamps currentItem and asks for a new measure.
 */
package com.example.ddb.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.example.ddb.view.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：当前项居中，上下各显示几项；手指拖动、快速滑动，或点上/下方的项滚过去。
 * 停下时对齐到最近的一项。
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int MIN_ITEM_HEIGHT_DP = 36;
    /**
     * Length in milliseconds of the snap and tap-to-item animations.
     */
    private static final int JUSTIFY_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean isCyclic = false;

    /** 内容相对当前位置的偏移，正数表示内容向下移（上一项靠近中间） */
    private int scrollingOffset;
    /**
     * Cached item height; 0 means not yet measured, and setViewAdapter resets it.
     */
    private int itemHeight;

    private Scroller scroller;
    /**
     * Scroller position at the previous frame, so each frame passes only the increase to doScroll;
     * both scrollItems and fling start from 0.
     */
    private int lastScrollY;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minFlingVelocity;
    /**
     * Where the touch began, used only for the slop test.
     */
    private float downY;
    /**
     * Last position already applied to the scroll.
     */
    private float lastTouchY;
    private boolean dragging;

    /**
     * Views the adapter returned last frame, one per slot, passed back as convert views for the
     * same slot.
     */
    private View[] itemViews = new View[0];
    private Paint linePaint;

    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        scroller = new Scroller(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        linePaint = new Paint();
        // Light grey lines one density-independent pixel thick.
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Cached views and height came from the old adapter, so they are dropped before the next
        // draw.
        itemViews = new View[0];
        itemHeight = 0;
        onDataChanged();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        // Affects only drawing and scroll wrapping; currentItem is not adjusted.
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // An empty adapter leaves the current item unchanged.
        if (count == 0) {
            return;
        }
        if (isCyclic) {
            // Wraps into range: with 5 items, -1 becomes 4 and 7 becomes 2; without cycling the
            // index is clamped to 0..count-1.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        // Stops any animation and zeroes the offset so the item lands exactly in the center.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void onDataChanged() {
        int count = getItemsCount();
        // Pulls currentItem back only when it lies past the new last item; an empty adapter leaves
        // it alone.
        if (count > 0 && currentItem >= count) {
            changeCurrentItem(count - 1);
        }
        requestLayout();
        invalidate();
    }

    private void changeCurrentItem(int index) {
        // No notice for the same index; listeners run in the order added, with the old and new
        // index.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    /**
     * 每一项的高度：量一下第一项，至少MIN_ITEM_HEIGHT_DP
     */
    private int getItemHeight() {
        if (itemHeight == 0) {
            // The height floor in pixels, such as 72 at density 2; the first item is measured
            // once, unbounded, and the result is cached.
            int min = (int) (MIN_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
            itemHeight = min;
            if (getItemsCount() > 0) {
                View view = viewAdapter.getItem(0, null, null);
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = Math.max(min, view.getMeasuredHeight());
            }
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = widthSize;
        // Without an exact width, every item is built and measured, and the widest one decides.
        if (widthMode != MeasureSpec.EXACTLY) {
            int maxWidth = 0;
            for (int i = 0; i < getItemsCount(); i++) {
                View view = viewAdapter.getItem(i, null, null);
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
            }
            width = widthMode == MeasureSpec.AT_MOST ? Math.min(maxWidth, widthSize) : maxWidth;
        }
        // Item height times the visible count, e.g. 72 × 5 = 360; an exact spec overrides it and
        // AT_MOST caps it.
        int height = getItemHeight() * visibleItems;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int h = getItemHeight();
        // Top of the center slot: a height of 360 with 72-px items gives 144.
        int centerTop = (getHeight() - h) / 2;
        // One extra slot on each side draws items sliding in during a scroll: 5 visible gives half
        // 3 and slots -3 to +3.
        int half = visibleItems / 2 + 1;
        if (itemViews.length != half * 2 + 1) {
            itemViews = new View[half * 2 + 1];
        }
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            View view;
            if (isCyclic) {
                index = ((index % count) + count) % count;
                view = viewAdapter.getItem(index, itemViews[i + half], null);
            } else if (index < 0 || index >= count) {
                // Without cycling, slots past either end get the adapter's empty item.
                view = viewAdapter.getEmptyItem(itemViews[i + half], null);
            } else {
                view = viewAdapter.getItem(index, itemViews[i + half], null);
            }
            // A null view leaves that slot blank and keeps its old cached view.
            if (view == null) {
                continue;
            }
            itemViews[i + half] = view;
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            view.layout(0, 0, getWidth(), h);
            canvas.save();
            // Slot i is drawn at centerTop + i × h + scrollingOffset, so a positive offset moves
            // everything down.
            canvas.translate(0, centerTop + i * h + scrollingOffset);
            view.draw(canvas);
            canvas.restore();
        }
        // Two lines mark the top and bottom of the center slot.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
    }

    /**
     * 按像素滚动：偏移超过半项时换到上一项/下一项；不循环时到头就停
     * @return 是否到头了
     */
    private boolean doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return true;
        }
        int h = getItemHeight();
        // With h = 72, offset 0 and delta +100, the offset reaches 100, passes 36, and becomes 28
        // as currentItem steps back one; the loops handle deltas of several items.
        scrollingOffset += delta;
        boolean atEnd = false;
        while (scrollingOffset > h / 2) {
            if (!isCyclic && currentItem == 0) {
                // Without cycling, the first item cannot move further down, so the offset stops at
                // half an item and the end is reported.
                scrollingOffset = h / 2;
                atEnd = true;
                break;
            }
            scrollingOffset -= h;
            changeCurrentItem(isCyclic ? (currentItem - 1 + count) % count : currentItem - 1);
        }
        while (scrollingOffset < -h / 2) {
            if (!isCyclic && currentItem == count - 1) {
                // The same limit for the last item going up.
                scrollingOffset = -h / 2;
                atEnd = true;
                break;
            }
            scrollingOffset += h;
            changeCurrentItem(isCyclic ? (currentItem + 1) % count : currentItem + 1);
        }
        invalidate();
        return atEnd;
    }

    private void scrollItems(int dy, int duration) {
        // The Scroller is used as a plain counter starting at 0; computeScroll feeds its change
        // each frame to doScroll.
        scroller.forceFinished(true);
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, dy, duration);
        invalidate();
    }

    /**
     * 滚动结束：不在整项上就对齐
     */
    private void onScrollerFinished() {
        if (scrollingOffset != 0) {
            // An offset of 28 snaps with a scroll of -28 over JUSTIFY_DURATION; the offset is at
            // most half an item, so the snap never changes the item.
            scrollItems(-scrollingOffset, JUSTIFY_DURATION);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Delta since the previous frame.
            boolean atEnd = doScroll(y - lastScrollY);
            lastScrollY = y;
            if (atEnd) {
                // A fling that hits the end is stopped at once and goes straight to the snap.
                scroller.forceFinished(true);
            }
            if (scroller.isFinished()) {
                // When the snap itself finishes, the offset is 0, so no further scroll starts.
                onScrollerFinished();
            } else {
                postInvalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or empty wheels consume touches without acting on them.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over vertical drags.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                scroller.forceFinished(true);
                downY = lastTouchY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    lastTouchY = y;
                }
                if (dragging) {
                    // Only the whole-pixel part is applied, and lastTouchY moves by that same
                    // amount, so fractions add up across events instead of being lost.
                    int delta = (int) (y - lastTouchY);
                    lastTouchY += delta;
                    doScroll(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocityY = (int) velocityTracker.getYVelocity();
                    // Slower releases skip the fling and just snap to the nearest item.
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        lastScrollY = 0;
                        // The fling bounds are effectively unlimited; ends are found by doScroll
                        // reporting atEnd.
                        scroller.fling(0, 0, 0, velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                        invalidate();
                    } else {
                        onScrollerFinished();
                    }
                } else {
                    // 点击：点上/下方的项就滚到那一项
                    int h = getItemHeight();
                    // Distance from the center, rounded to whole items: height 360, h 72 and a tap
                    // at y 300 give distance 120 and (120 + 36) / 72 = 2 items down.
                    int distance = (int) y - getHeight() / 2;
                    int items = (distance + (distance > 0 ? h / 2 : -h / 2)) / h;
                    int index = currentItem + items;
                    if (isCyclic) {
                        index = ((index % getItemsCount()) + getItemsCount()) % getItemsCount();
                    }
                    // Taps on the center item, or past the ends without cycling, do nothing.
                    if (index >= 0 && index < getItemsCount() && items != 0) {
                        // Subtracting the current offset makes the target land exactly in the
                        // center.
                        scrollItems(-items * h - scrollingOffset, JUSTIFY_DURATION);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // UP falls through to here, so both endings clear the drag flag and release the
                // tracker.
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }
}
