/*
 * Edits one text field of a group or of the user's profile and saves it to the server.
 * handleIntent reads which field to edit ("type"), the target id and the current text, pre-fills
 * the editor and picks a title. The right title-bar button runs onClick, which maps the type to a
 * handler URL, an action and a parameter name, then posts the trimmed text. On "1" it returns the
 * new value with result code 10002 for name, notice, mine_nick and mine_signed, and then finishes.
 */
package com.example.ddb.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.util.SharePreUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description:编辑信息
 */
@ContentView(R.layout.activity_revisions)
public class RevisionsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * One of notice, name, nick, introduction, mine_nick or mine_signed; both the title and the
     * request depend on it.
     */
    private String type;
    /**
     * The group id for the group fields; for mine_nick and mine_signed it is sent as-is as the
     * "id" parameter.
     */
    private int id;
    private String text;
    @ViewInject(R.id.revisions_et)
    private EditText revisions_et;

    /**
     * Kept in a field because the response callback needs the same text that was sent, so it can
     * return and store it.
     */
    private String strString;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setRightTextVisibility(View.VISIBLE);
        setRightText("确定");
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        type = intent.getStringExtra("type");
        id = intent.getIntExtra("id",0);
        text = intent.getStringExtra("text");
        // Pre-fills the editor with the current value so the user edits it rather than retyping
        // it.
        revisions_et.setText(text);
        // A type outside the six known values leaves the title unset.
        if (type.equals("notice")){
            setTitleBarTitle("团公告");
        }else if (type.equals("name")){
            setTitleBarTitle("团名称");
        }else if (type.equals("nick")){
            setTitleBarTitle("团昵称");
        }else if (type.equals("introduction")){
            setTitleBarTitle("团简介");
        }else if (type.equals("mine_nick")){
            setTitleBarTitle("昵称");
        }else if (type.equals("mine_signed")){
            setTitleBarTitle("个性签名");
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right:
                // Trimmed, so leading and trailing spaces are never saved.
                strString = revisions_et.getText().toString().trim();
                Map<String,String> params = new ArrayMap<>();
                String url=null;
                if (type.equals("notice")){
                    url = "http://api.example/ashx/groupsHandler.ashx";
                    params.put("action", "editgg");
                    params.put("groupsgg", strString);
                    params.put("id", id + "");
                }else if (type.equals("name")) {
                    url = "http://api.example/ashx/groupsHandler.ashx";
                    params.put("action", "editmc");
                    params.put("groupsmc", strString);
                    params.put("id", id + "");
                }else if (type.equals("nick")){
                    // The member nickname goes to the member handler and needs both the user and
                    // the group, since it is set per group.
                    url = "http://api.example/ashx/groupmemberHandler.ashx";
                    params.put("action","edit");
                    params.put("groupmembertnc",strString);
                    params.put("groupmemberuserID",mApplication.mUser.getId()+"");
                    params.put("groupmembergroup",id+"");
                }else if (type.equals("introduction")){
                    url = "http://api.example/ashx/groupsHandler.ashx";
                    params.put("action","editjj");
                    params.put("groupsjj",strString);
                    params.put("id",id+"");
                }else if (type.equals("mine_nick")){
                    url = "http://api.example/ashx/UserInfoHandler.ashx";
                    params.put("action","editnic");
                    params.put("id",id+"");
                    params.put("unic",strString);
                }else if (type.equals("mine_signed")){
                    url = "http://api.example/ashx/UserInfoHandler.ashx";
                    params.put("action","editqm");
                    params.put("id",id+"");
                    params.put("uqianm",strString);
                }
                // The URL and params built above are sent as a form POST; the reply is a status
                // string.
                OkHttpUtils
                        .post()
                        .url(url)
                        .params(params)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Log.i("TAG",e.getMessage());
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.i("TAG",response);
                                // "0" means failure; for a name change it is shown as a duplicate
                                // name.
                                if (response.equals("0")){
                                    if (type.equals("name")){
                                        Toast.makeText(RevisionsActivity.this,"名字重复",Toast.LENGTH_SHORT).show();
                                    }else {
                                        Toast.makeText(RevisionsActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
                                    }
                                }else if (response.equals("1")){
                                    Toast.makeText(RevisionsActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                                    // Only these four types hand the new value back, each under an
                                    // extra named after the type; nick and introduction just
                                    // finish with no result set.
                                    if (type.equals("name")){
                                        Intent intent = new Intent();
                                        intent.putExtra("name",strString);
                                        // Every success branch uses result code 10002.
                                        setResult(10002,intent);
                                    }else if (type.equals("notice")){
                                        Intent intent = new Intent();
                                        intent.putExtra("notice",strString);
                                        setResult(10002,intent);
                                    }else if (type.equals("mine_nick")){
                                        Intent intent = new Intent();
                                        intent.putExtra("mine_nick",strString);
                                        setResult(10002,intent);
                                        // The profile edits also update the in-memory user and
                                        // rewrite its JSON under "user", so the stored copy
                                        // matches.
                                        mApplication.mUser.setUnic(strString);
                                        SharePreUtil.putMessage(RevisionsActivity.this,"user",new Gson().toJson(mApplication.mUser));
                                    }else if (type.equals("mine_signed")){
                                        Intent intent = new Intent();
                                        intent.putExtra("mine_signed",strString);
                                        setResult(10002,intent);
                                        mApplication.mUser.setUqianm(strString);
                                        SharePreUtil.putMessage(RevisionsActivity.this,"user",new Gson().toJson(mApplication.mUser));
                                    }
                                    // Finishes only on "1"; on "0" or any other reply the screen
                                    // stays open.
                                    finish();
                                }
                            }
                        });
                break;
        }
    }
}
