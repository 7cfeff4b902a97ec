/*
 * Text-based wheel data: an item count, the String at an index, and getMaximumLength.
 */
package com.example.ddb.view.wheelview;

public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
