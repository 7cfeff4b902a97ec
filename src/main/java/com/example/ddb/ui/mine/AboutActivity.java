/*
 * Shows the about screen: the layout views are injected, the title bar is set up, and a fixed
 * account name is written into one text view. The tv_id listener and onClick have empty bodies, so
 * taps on those views do nothing.
 */
package com.example.ddb.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_gzh)
    private TextView tv_gzh;

    @ViewInject(R.id.tv_id)
    private TextView tv_id;
    @Override
    public void setView(Bundle savedInstanceState) {
        // Injection has to run before tv_gzh is used below, because the @ViewInject fields stay
        // null until x.view().inject fills them.
        x.view().inject(AboutActivity.this);
        initTitleBar();
        setTitleBarTitle("关于我们");

        tv_gzh.setText("exampleaccount");
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        tv_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }


    @Override
    public void onClick(View view) {

    }
}
