/* Replacement for Android-AlertView 1.0.x (com.bigkoo.alertview) OnItemClickListener: the clicked item's
 * position; destructive then other items count from 0, cancel is AlertView.CANCELPOSITION (-1). */
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
