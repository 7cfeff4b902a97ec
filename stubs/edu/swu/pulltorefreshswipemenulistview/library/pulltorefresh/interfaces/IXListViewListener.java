/* Replacement for PullToRefreshSwipeMenuListView's IXListViewListener (XListView pull-to-refresh and load-more callbacks). */
package edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces;

public interface IXListViewListener {
    void onRefresh();

    void onLoadMore();
}
