/*
 * Shows the type-introduction screen. When it is created, it fetches the share templates from the
 * server and keeps the first one in shareModel.
 */
package com.example.ddb.ui.active;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.model.ShareModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_pkrule)
public class PKRuleActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_gn)
    private TextView tv_gn;
    @ViewInject(R.id.tv_gz)
    private TextView tv_gz;
    /**
     * Stays null until a reply with at least one template arrives.
     */
    private ShareModel shareModel;//分享模板
    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("类型简介");
        getShareUrl();
    }
    /**
     * Posts action GetAll to speedHandler.ashx and parses the reply as a JSON array of ShareModel.
     * On an error, a "0" reply or an empty array, shareModel keeps its previous value.
     */
    private void getShareUrl() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "GetAll");
        OkHttpUtils.post().url("http://ddbapp.example/ashx/speedHandler.ashx").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String s) {
                if (!s.equals("0")) {
                    Type type = new TypeToken<ArrayList<ShareModel>>() {
                    }.getType();
                    ArrayList<ShareModel> models = new Gson().fromJson(s, type);
                    if (models != null && models.size() > 0) {
                        shareModel = models.get(0);
                    }
                }
            }
        });
    }
    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        // Both text views send their clicks to this activity's onClick.
        tv_gn.setOnClickListener(this);
        tv_gz.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }
}
