/*
 * Contract for passing MotionEvents to a gesture detector, asking whether it is scaling or
 * dragging, and setting its listener.
 */
package com.example.ddb.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener onGestureListener);

    boolean onTouchEvent(MotionEvent event);
}
