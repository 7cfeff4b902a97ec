/* Replacement for PullToRefreshSwipeMenuListView (XListView + SwipeMenuListView): a ListView with one
 * pull-to-refresh header row, a "load more" footer row and a swipe menu per row built by the
 * SwipeMenuCreator. The gestures are replaced by public methods: pullRefresh(), loadMore() (also a
 * click on the footer), openMenu(position) and clickMenuItem(position, index). */
package edu.swu.pulltorefreshswipemenulistview.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnSwipeListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;
import edu.swu.pulltorefreshswipemenulistview.library.util.RefreshTime;

/**
 * setAdapter adds the footer only on its first call and wraps any non-null adapter in
 * SwipeMenuAdapter. For a new row, that adapter builds a SwipeMenu, tags it with the row's view
 * type and has the creator fill it. A recycled row keeps that menu, is closed, and swaps in the
 * content view the wrapped adapter returns. openMenu searches only the rows now on screen and
 * keeps at most one open row in mOpenRow. mRefreshing and mLoading stay set until stopRefresh or
 * stopLoadMore, so repeat calls are ignored until then.
 */
public class PullToRefreshSwipeMenuListView extends ListView {

    private final LinearLayout mHeaderContent;
    private final TextView mHeaderHint;
    private final TextView mHeaderTime;
    private final LinearLayout mFooterView;
    private final TextView mFooterHint;
    private boolean mFooterAdded;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable;
    private boolean mRefreshing;
    private boolean mLoading;
    private IXListViewListener mListener;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private SwipeMenuLayout mOpenRow;

    public PullToRefreshSwipeMenuListView(Context context) {
        this(context, null);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout header = new LinearLayout(context);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderContent.setPadding(0, 20, 0, 20);
        mHeaderContent.setVisibility(GONE);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("正在刷新...");
        mHeaderTime = new TextView(context);
        mHeaderContent.addView(mHeaderHint);
        mHeaderContent.addView(mHeaderTime);
        header.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addHeaderView(header, null, false);

        mFooterView = new LinearLayout(context);
        mFooterHint = new TextView(context);
        mFooterHint.setGravity(Gravity.CENTER);
        mFooterHint.setPadding(0, 20, 0, 20);
        mFooterHint.setText("查看更多");
        mFooterHint.setVisibility(GONE);
        mFooterHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        if (!enable) {
            mHeaderContent.setVisibility(GONE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        mFooterHint.setVisibility(enable ? VISIBLE : GONE);
        if (enable && !mLoading) {
            mFooterHint.setText("查看更多");
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    /** What releasing a pull-down does: shows the refreshing header, stores the time and calls onRefresh(). */
    public void pullRefresh() {
        if (!mPullRefreshEnable || mRefreshing) {
            return;
        }
        mRefreshing = true;
        mHeaderContent.setVisibility(VISIBLE);
        RefreshTime.setRefreshTime(getContext(), new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /** What a pull-up at the end (or a click on the footer) does: calls onLoadMore(). */
    public void loadMore() {
        if (!mPullLoadEnable || mLoading) {
            return;
        }
        mLoading = true;
        mFooterHint.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeaderContent.setVisibility(GONE);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterHint.setText("查看更多");
    }

    /**
     * What a left swipe on the row at this adapter (data) position does: shows its menu. Returns false
     * when the row is not on screen or its menu has no width (nothing to reveal).
     */
    public boolean openMenu(int position) {
        SwipeMenuLayout row = findRow(position);
        if (row == null || row.menuWidth() == 0) {
            return false;
        }
        if (mOpenRow != null && mOpenRow != row) {
            mOpenRow.close();
        }
        int listPosition = position + getHeaderViewsCount();
        if (mOnSwipeListener != null) {
            mOnSwipeListener.onSwipeStart(listPosition);
        }
        row.open();
        mOpenRow = row;
        if (mOnSwipeListener != null) {
            mOnSwipeListener.onSwipeEnd(listPosition);
        }
        return true;
    }

    /** Opens the row's menu and clicks its item at index; returns false if that button can't be reached. */
    public boolean clickMenuItem(int position, int index) {
        if (!openMenu(position)) {
            return false;
        }
        View item = mOpenRow.menuView.getChildAt(index);
        if (item == null || mOpenRow.menu.getMenuItems().get(index).getWidth() == 0) {
            return false;
        }
        return item.performClick();
    }

    private SwipeMenuLayout findRow(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).position == position) {
                return (SwipeMenuLayout) child;
            }
        }
        return null;
    }

    /** One row: the adapter's view and, to its right, the menu buttons (hidden until opened). */
    private class SwipeMenuLayout extends LinearLayout {
        View content;
        final SwipeMenu menu;
        final LinearLayout menuView;
        int position;

        SwipeMenuLayout(View content, SwipeMenu menu) {
            super(PullToRefreshSwipeMenuListView.this.getContext());
            this.content = content;
            this.menu = menu;
            setOrientation(HORIZONTAL);
            addView(content, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            menuView = new LinearLayout(getContext());
            menuView.setVisibility(GONE);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                menuView.addView(createItemView(items.get(i), i),
                        new LinearLayout.LayoutParams(items.get(i).getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(menuView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        /** A button: its title (clickable by text) with the icon above it. */
        private View createItemView(SwipeMenuItem item, final int index) {
            TextView itemView = new TextView(getContext());
            itemView.setGravity(Gravity.CENTER);
            itemView.setBackground(item.getBackground());
            itemView.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            itemView.setText(item.getTitle());
            itemView.setTextColor(item.getTitleColor());
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMenuItemClickListener != null) {
                        mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                    close();
                }
            });
            return itemView;
        }

        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        void open() {
            menuView.setVisibility(VISIBLE);
        }

        void close() {
            menuView.setVisibility(GONE);
            if (mOpenRow == this) {
                mOpenRow = null;
            }
        }
    }

    /** Wraps the app's adapter so that each row carries a menu made for the row's view type. */
    private class SwipeMenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row;
            if (convertView == null) {
                SwipeMenu menu = new SwipeMenu(getContext());
                menu.setViewType(mAdapter.getItemViewType(position));
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new SwipeMenuLayout(mAdapter.getView(position, null, parent), menu);
            } else {
                row = (SwipeMenuLayout) convertView;
                row.close();
                View content = mAdapter.getView(position, row.content, parent);
                if (content != row.content) {
                    row.removeView(row.content);
                    row.addView(content, 0, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                    row.content = content;
                }
            }
            row.position = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }
}
