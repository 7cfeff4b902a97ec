/* Stand-in for EaseUI 3.x's EaseEmojicon: one emoji, its text code and the colour of its
 * placeholder picture (drawn in code, see EaseSmileUtils). */
package com.hyphenate.easeui.domain;

public class EaseEmojicon {
    private final String emojiText;
    private final int color;

    public EaseEmojicon(String emojiText, int color) {
        this.emojiText = emojiText;
        this.color = color;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public int getColor() {
        return color;
    }
}
