/*
 * Blends two color resources channel by channel, moving from start at fraction 0 to end at
 * fraction 1.
 */
package com.example.ddb.util;

import android.content.Context;
import android.graphics.Color;

/**
 * 颜色渐变
 */
public class ColorUtil {

    /**
     * 按fraction(0~1)在两个颜色资源之间取中间色
     */
    public static int getNewColorByStartEndColor(Context context, float fraction, int startColorRes, int endColorRes) {
        int startColor = context.getResources().getColor(startColorRes);
        int endColor = context.getResources().getColor(endColorRes);
        // The fraction is used as given, with no clamping, and each result is truncated: alpha 0
        // to 255 at 0.5 gives 127.
        int a = (int) (Color.alpha(startColor) + (Color.alpha(endColor) - Color.alpha(startColor)) * fraction);
        int r = (int) (Color.red(startColor) + (Color.red(endColor) - Color.red(startColor)) * fraction);
        int g = (int) (Color.green(startColor) + (Color.green(endColor) - Color.green(startColor)) * fraction);
        int b = (int) (Color.blue(startColor) + (Color.blue(endColor) - Color.blue(startColor)) * fraction);
        return Color.argb(a, r, g, b);
    }
}
