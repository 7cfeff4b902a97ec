/* Replacement for PullToRefreshSwipeMenuListView's RefreshTime: the last refresh time, kept in SharedPreferences. */
package edu.swu.pulltorefreshswipemenulistview.library.util;

import android.content.Context;

/**
 * Reads and writes one string under a fixed key in private preferences.
 */
public class RefreshTime {

    private static final String PREFS = "pulltorefreshswipemenulistview_refresh_time";
    private static final String KEY = "refresh_time";

    public static String getRefreshTime(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
    }

    public static void setRefreshTime(Context context, String time) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, time).apply();
    }
}
