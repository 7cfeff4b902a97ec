/*
 * Lets the user pick the voice announcement interval and returns the choice to the caller. The
 * choice is either a distance (0.5, 1, 2 or 3 km) or a time (5, 10, 15 or 20 minutes). The current
 * choice arrives as the "data" extra and is matched by exact string to show one check mark. Eight
 * tappable frames each map to one of those same strings. Tapping any frame returns its string as
 * the "result" extra with RESULT_OK and closes the screen, even when it equals the current choice.
 */
package com.example.ddb.ui.active;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 语音播报频率
 */
@ContentView(R.layout.activity_broadcast)
public class BroadCastActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.fl_broadcast_gl1)
    private FrameLayout flGl1;
    @ViewInject(R.id.fl_broadcast_gl2)
    private FrameLayout flGl2;
    @ViewInject(R.id.fl_broadcast_gl3)
    private FrameLayout flGl3;
    @ViewInject(R.id.fl_broadcast_gl4)
    private FrameLayout flGl4;
    @ViewInject(R.id.fl_broadcast_min1)
    private FrameLayout flMin1;
    @ViewInject(R.id.fl_broadcast_min2)
    private FrameLayout flMin2;
    @ViewInject(R.id.fl_broadcast_min3)
    private FrameLayout flMin3;
    @ViewInject(R.id.fl_broadcast_min4)
    private FrameLayout flMin4;
    @ViewInject(R.id.img_broadcast_gl1)
    private ImageView imgGl1;
    @ViewInject(R.id.img_broadcast_gl2)
    private ImageView imgGl2;
    @ViewInject(R.id.img_broadcast_gl3)
    private ImageView imgGl3;
    @ViewInject(R.id.img_broadcast_gl4)
    private ImageView imgGl4;
    @ViewInject(R.id.img_broadcast_min1)
    private ImageView imgMin1;
    @ViewInject(R.id.img_broadcast_min2)
    private ImageView imgMin2;
    @ViewInject(R.id.img_broadcast_min3)
    private ImageView imgMin3;
    @ViewInject(R.id.img_broadcast_min4)
    private ImageView imgMin4;
    /**
     * The check mark currently shown. It stays null when the incoming string matches none of the
     * eight labels.
     */
    private ImageView oldImg;
    /**
     * Label of the current choice. It is compared by exact text with the strings in initImg and
     * onClick, so both sets of literals must stay identical.
     */
    private String oldStr;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("语音播报频率");

        // The caller must pass one of the eight labels under "data", because initImg calls equals
        // on this string.
        oldStr = getIntent().getStringExtra("data");
        oldImg = initImg();
    }

    /**
     * Makes visible the check mark whose label equals oldStr and returns that image. If no label
     * matches, for example "4公里", nothing is shown and null is returned.
     */
    private ImageView initImg() {
        ImageView oldImage = null;
        if (oldStr.equals("0.5公里")) {
            imgGl1.setVisibility(View.VISIBLE);
            oldImage = imgGl1;
        } else if (oldStr.equals("1公里")) {
            imgGl2.setVisibility(View.VISIBLE);
            oldImage = imgGl2;
        } else if (oldStr.equals("2公里")) {
            imgGl3.setVisibility(View.VISIBLE);
            oldImage = imgGl3;
        } else if (oldStr.equals("3公里")) {
            imgGl4.setVisibility(View.VISIBLE);
            oldImage = imgGl4;

        } else if (oldStr.equals("5分钟")) {
            imgMin1.setVisibility(View.VISIBLE);
            oldImage = imgMin1;
        } else if (oldStr.equals("10分钟")) {
            imgMin2.setVisibility(View.VISIBLE);
            oldImage = imgMin2;
        } else if (oldStr.equals("15分钟")) {
            imgMin3.setVisibility(View.VISIBLE);
            oldImage = imgMin3;
        } else if (oldStr.equals("20分钟")) {
            imgMin4.setVisibility(View.VISIBLE);
            oldImage = imgMin4;
        }
        return oldImage;
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        flGl1.setOnClickListener(this);
        flGl2.setOnClickListener(this);
        flGl3.setOnClickListener(this);
        flGl4.setOnClickListener(this);
        flMin1.setOnClickListener(this);
        flMin2.setOnClickListener(this);
        flMin3.setOnClickListener(this);
        flMin4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_broadcast_gl1:
                newImg("0.5公里");
                break;
            case R.id.fl_broadcast_gl2:
                newImg("1公里");
                break;
            case R.id.fl_broadcast_gl3:
                newImg("2公里");
                break;
            case R.id.fl_broadcast_gl4:
                newImg("3公里");
                break;
            case R.id.fl_broadcast_min1:
                newImg("5分钟");
                break;
            case R.id.fl_broadcast_min2:
                newImg("10分钟");
                break;
            case R.id.fl_broadcast_min3:
                newImg("15分钟");
                break;
            case R.id.fl_broadcast_min4:
                newImg("20分钟");
                break;
        }
    }

    public void newImg(String newStr) {
        // Example: with "1公里" current and the 3 km frame tapped, imgGl2 is hidden, oldStr becomes
        // "3公里" and initImg shows imgGl4. The screen then closes at once.
        if (!oldStr.equals(newStr)) {
            oldImg.setVisibility(View.GONE);
            oldStr = newStr;
            initImg();
        }
        // The result is set whether or not the choice changed, so the caller always gets RESULT_OK
        // with the tapped label.
        Intent intent = new Intent();
        intent.putExtra("result", newStr);
        setResult(RESULT_OK, intent);
        finish();
    }
}
