/* Stand-in for EaseUI 3.x's EaseEmojiconMenu: the emoji panel, built in code. init lays the emojis
 * of the groups out in rows of 7 placeholder pictures, with a "删除" (delete) cell last; a tap on an
 * emoji or on delete goes to the listener. */
package com.hyphenate.easeui.widget.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import java.util.ArrayList;
import java.util.List;

public class EaseEmojiconMenu extends EaseEmojiconMenuBase {
    private static final int COLUMNS = 7;

    public EaseEmojiconMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public EaseEmojiconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Unlike EaseUI, where each group gets its own tab with its icon and its emojis are split into
     * pages that each end in a delete button, this stub puts every group's emojis into one grid
     * with a single delete cell at the very end.
     */
    public void init(List<EaseEmojiconGroupEntity> groupEntities) {
        removeAllViews();
        List<View> cells = new ArrayList<View>();
        for (EaseEmojiconGroupEntity group : groupEntities) {
            for (final EaseEmojicon emojicon : group.getEmojiconList()) {
                ImageView cell = new ImageView(getContext());
                cell.setImageDrawable(EaseSmileUtils.getDrawable(getContext(), emojicon));
                cell.setContentDescription(emojicon.getEmojiText());
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onExpressionClicked(emojicon);
                        }
                    }
                });
                cells.add(cell);
            }
        }
        TextView delete = new TextView(getContext());
        delete.setText("删除");
        delete.setGravity(Gravity.CENTER);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteImageClicked();
                }
            }
        });
        cells.add(delete);

        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < cells.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            View cell = cells.get(i);
            cell.setPadding(pad, pad, pad, pad);
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.gravity = Gravity.CENTER;
            row.addView(cell, lp);
        }
        for (int i = cells.size() % COLUMNS; i > 0 && i < COLUMNS; i++) {
            row.addView(new View(getContext()), new LayoutParams(0, 0, 1));
        }
    }
}
