/* Replacement for Android-AlertView 1.0.x (com.bigkoo.alertview) OnDismissListener: told when the AlertView goes away. */
package com.bigkoo.alertview;

public interface OnDismissListener {
    void onDismiss(Object o);
}
