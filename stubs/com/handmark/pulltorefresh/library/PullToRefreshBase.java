/* Replacement for Android-PullToRefresh 2.1.x (com.handmark.pulltorefresh.library) PullToRefreshBase:
 * a vertical LinearLayout holding a header label, the refreshable view (in a FrameLayout) and a
 * footer label. setRefreshing() and the two pull methods call the refresh listener as the library does. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The refreshing flag blocks any new refresh until onRefreshComplete(), which hides both labels
 * and sets the current mode back to the start side when the mode is BOTH. There is no touch
 * handling, so a refresh starts only from code. The XML attributes are not read for the mode,
 * unlike the library's ptrMode, so only setMode changes it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final TextView mHeaderLabel;
    private final TextView mFooterLabel;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeaderLabel = createLabel(context, "正在刷新...");
        mFooterLabel = createLabel(context, "正在加载...");
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.addView(mHeaderLabel, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableViewWrapper, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterLabel, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static TextView createLabel(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, 20, 0, 20);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Children declared in XML go into the refreshable view, as in the library. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
        mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** Shows the refreshing state and calls the listener for the current mode. */
    public void setRefreshing() {
        if (!mRefreshing) {
            startRefreshing(mCurrentMode);
        }
    }

    /** What a finished pull-down gesture does: refresh from the start if the mode permits it. */
    public void pullDownToRefresh() {
        if (!mRefreshing && mMode.permitsPullFromStart()) {
            startRefreshing(Mode.PULL_FROM_START);
        }
    }

    /** What a finished pull-up gesture does: refresh from the end if the mode permits it. */
    public void pullUpToRefresh() {
        if (!mRefreshing && mMode.permitsPullFromEnd()) {
            startRefreshing(Mode.PULL_FROM_END);
        }
    }

    /**
     * Unlike the library, no loading layout is scrolled into view first: one fixed label is shown
     * and the listener runs at once, on the caller's stack.
     */
    private void startRefreshing(Mode from) {
        mRefreshing = true;
        mCurrentMode = from;
        mHeaderLabel.setVisibility(from == Mode.PULL_FROM_START ? VISIBLE : GONE);
        mFooterLabel.setVisibility(from == Mode.PULL_FROM_END ? VISIBLE : GONE);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (from == Mode.PULL_FROM_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else if (from == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderLabel.setVisibility(GONE);
        mFooterLabel.setVisibility(GONE);
        mCurrentMode = mMode == Mode.BOTH ? Mode.PULL_FROM_START : mMode;
    }
}
