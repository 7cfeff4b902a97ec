/* Stand-in for EaseUI 3.x's EaseSmileUtils: turns the emoji codes of the default set into small
 * placeholder pictures (coloured dots drawn in code) inside the text, keeping the text's other spans. */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.model.EaseDefaultEmojiconDatas;

public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        String str = spannable.toString();
        for (EaseEmojicon emojicon : EaseDefaultEmojiconDatas.getData()) {
            String code = emojicon.getEmojiText();
            int start = str.indexOf(code);
            while (start >= 0) {
                int end = start + code.length();
                spannable.setSpan(new ImageSpan(getDrawable(context, emojicon)), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = str.indexOf(code, end);
            }
        }
        return spannable;
    }

    /** The placeholder picture of an emoji: a dot of its colour, 20dp across. */
    public static Drawable getDrawable(Context context, EaseEmojicon emojicon) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(emojicon.getColor());
        int size = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
        drawable.setIntrinsicWidth(size);
        drawable.setIntrinsicHeight(size);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
