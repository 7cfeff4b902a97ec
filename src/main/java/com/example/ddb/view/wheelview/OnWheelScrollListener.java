/*
 * Callback pair that marks the start and the end of a wheel's scrolling.
 */
package com.example.ddb.view.wheelview;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
