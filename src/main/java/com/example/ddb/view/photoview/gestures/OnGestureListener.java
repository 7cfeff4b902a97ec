/*
 * Callbacks that a GestureDetector's listener receives: drag deltas, a fling's start point and
 * velocity, or a scale factor with its focus.
 */
package com.example.ddb.view.photoview.gestures;

public interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
