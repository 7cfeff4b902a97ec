/* Replacement for PullToRefreshSwipeMenuListView's OnSwipeListener: told when a row's menu starts and ends opening. */
package edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces;

public interface OnSwipeListener {
    void onSwipeStart(int position);

    void onSwipeEnd(int position);
}
