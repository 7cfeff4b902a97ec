/* Replacement for PullToRefreshSwipeMenuListView's OnMenuItemClickListener (this library's version returns void).
 * position is the adapter (data) position of the row, index the menu item's index. */
package edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces;

import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;

public interface OnMenuItemClickListener {
    void onMenuItemClick(int position, SwipeMenu menu, int index);
}
