/* Replacement for PullToRefreshSwipeMenuListView's SwipeMenuCreator: fills the swipe menu of each row. */
package edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces;

import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
