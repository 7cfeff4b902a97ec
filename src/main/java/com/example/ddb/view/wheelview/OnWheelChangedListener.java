/*
 * Callback given the wheel together with its old and new values.
 */
package com.example.ddb.view.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
