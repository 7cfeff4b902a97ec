/*
 * Shows a web page in a WebView, taking its title and address from the "title" and "linkurl"
 * extras. A loading dialog stays up until the page reports full progress, and links inside the
 * page open in the same WebView. How the screen is left depends on the "type" extra. For type 1,
 * both the title bar back button and the hardware back key run gotoin, which picks the next screen
 * from the login state and a stored first-run marker. Any other type just goes back.
 */
package com.example.ddb.ui.active;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.ui.GuideActivity;
import com.example.ddb.ui.MainActivity;
import com.example.ddb.ui.login.LoginActivity;
import com.example.ddb.util.SharePreUtil;
import com.example.ddb.util.Utils;
import com.hyphenate.chat.EMClient;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_banner)
public class HomeBannerAty extends BaseActivity {
    LoadingDialog loadingDialog;
    @ViewInject(R.id.webview)
    private WebView mWebView;
    private String title = "";
    private int type;
    private String url;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        // The progress callback installed in initData shows and hides this dialog, so it must
        // exist before a page load starts.
        loadingDialog = new LoadingDialog(this, "加载中...");
        initTitleBar();
    }

    @Override
    public void initData() {
        title = getIntent().getStringExtra("title");
        // A null, empty or blank title falls back to the generic label.
        if (null != title && !title.trim().equals("")) {
            setTitleBarTitle(title);
        } else {
            setTitleBarTitle("详情");
        }
        // Defaults to 0 when the extra is absent, which selects the plain back behaviour.
        type = getIntent().getIntExtra("type", 0);
        url = getIntent().getStringExtra("linkurl");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        // The chrome client is set after loadUrl. From then on, each progress update shows the
        // dialog for any value below 100 and dismisses it at 100.
        mWebView.loadUrl(url);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    loadingDialog.dismiss();
                } else {
                    loadingDialog.show();
                }
            }
        });
    }

    @Override
    public void setListener() {
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 routes to gotoin, which starts another screen and finishes this one.
                // Other types go back and then finish.
                if (type == 1) {
                    gotoin();
                } else {
                    HomeBannerAty.this.onBackPressed();
                    HomeBannerAty.this.finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here, and it runs the same routing as the title bar button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type == 1) {
                gotoin();
            } else {
                HomeBannerAty.this.onBackPressed();
                HomeBannerAty.this.finish();
            }
        }
        return false;
    }

    /**
     * Chooses the next screen. When logged in, it goes to MainActivity if the "first" preference
     * equals the app's version name, otherwise to GuideActivity with islogin false. When logged
     * out, the same test picks LoginActivity or GuideActivity with islogin true. Every branch
     * finishes this activity.
     */
    private void gotoin() {
        if (mApplication.isLogin) {
            // Chat groups and conversations are loaded before the logged-in screens are started,
            // and the elapsed time is measured into l.
            long start = System.currentTimeMillis();
            // 加载群组
            EMClient.getInstance().groupManager().loadAllGroups();
            // 加载会话
            EMClient.getInstance().chatManager().loadAllConversations();

            long l = System.currentTimeMillis() - start;
            if (SharePreUtil.getMessage(HomeBannerAty.this, "first", "") != null && SharePreUtil.getMessage(HomeBannerAty.this, "first", "").equals(Utils.getVersionName(HomeBannerAty.this))) {
                Intent i = new Intent();
                i.setClass(getApplicationContext(), MainActivity.class);
                startActivity(i);
                finish();
            } else {
                Intent i = new Intent();
                i.setClass(getApplicationContext(), GuideActivity.class);
                i.putExtra("isshow", true);
                i.putExtra("islogin", false);
                startActivity(i);
                finish();
            }
        } else {
            if (SharePreUtil.getMessage(HomeBannerAty.this, "first", "") != null && SharePreUtil.getMessage(HomeBannerAty.this, "first", "").equals(Utils.getVersionName(HomeBannerAty.this))) {
                startActivity(new Intent(HomeBannerAty.this, LoginActivity.class));
                finish();
            } else {
                Intent i = new Intent();
                i.setClass(getApplicationContext(), GuideActivity.class);
                i.putExtra("isshow", true);
                i.putExtra("islogin", true);
                startActivity(i);
                finish();
            }

        }
    }

    /**
     * Returning true after loading the URL itself keeps link navigation inside this WebView.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            mWebView.loadUrl(url);
            return true;
        }
    }
}
