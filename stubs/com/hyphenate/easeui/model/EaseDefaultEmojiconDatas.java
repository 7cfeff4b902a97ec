/* Stand-in for EaseUI 3.x's default emoji set: a small set of text codes, each with a placeholder
 * colour. */
package com.hyphenate.easeui.model;

import com.hyphenate.easeui.domain.EaseEmojicon;

public class EaseDefaultEmojiconDatas {
    private static final String[] CODES = {
            "[微笑]", "[大笑]", "[流泪]", "[生气]", "[爱心]", "[点赞]", "[加油]", "[跑步]"
    };
    private static final int[] COLORS = {
            0xFFFFC107, 0xFFFF9800, 0xFF03A9F4, 0xFFF44336, 0xFFE91E63, 0xFF4CAF50, 0xFF9C27B0, 0xFF009688
    };

    public static EaseEmojicon[] getData() {
        EaseEmojicon[] data = new EaseEmojicon[CODES.length];
        for (int i = 0; i < CODES.length; i++) {
            data[i] = new EaseEmojicon(CODES[i], COLORS[i]);
        }
        return data;
    }
}
