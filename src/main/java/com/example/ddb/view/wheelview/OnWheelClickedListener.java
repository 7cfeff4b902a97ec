/*
 * Callback given the wheel and the index of the clicked item.
 */
package com.example.ddb.view.wheelview;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
