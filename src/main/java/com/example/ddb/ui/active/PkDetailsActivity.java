/*
 * Shows one PK, taken from the "pklist" extra, together with its parent activity from "data", and
 * drives a single button whose label doubles as its state. setView fills the text fields, then
 * picks that state from getPks() and TimeUtil.getPkType. An ended PK gets its label locally;
 * otherwise a "pkBMsfjr" request runs, and its reply "0" shows in-progress while "1" offers follow
 * or join, but only when issign is true. Tapping the button posts "pkBMinsert" only while the
 * label reads join or follow. The more icon opens PkPopupWindow, whose share item screenshots the
 * screen, uploads it, requests a share page and then hands everything to ShareUtil.
 */
package com.example.ddb.ui.active;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devspark.appmsg.AppMsg;
import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.dialog.PkPopupWindow;
import com.example.ddb.model.ActiveModel;
import com.example.ddb.model.PkListModel;
import com.example.ddb.util.CommonUtil;
import com.example.ddb.util.ShareUtil;
import com.example.ddb.util.TimeUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * PK详情
 */
@ContentView(R.layout.activity_pk_detial)
public class PkDetailsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.activede_detailsLl)
    private LinearLayout detailsLl;
    @ViewInject(R.id.activede_acname)
    private TextView acNameTv;
    @ViewInject(R.id.activede_address)
    private TextView addressTv;
    @ViewInject(R.id.activede_number)
    private TextView numberTv;
    @ViewInject(R.id.activede_photoImg)
    private ImageView photoImg;
    @ViewInject(R.id.activede_stime)
    private TextView stimeTv;
    @ViewInject(R.id.activede_etime)
    private TextView etimeTv;
    @ViewInject(R.id.activede_price)
    private TextView priceTv;
    @ViewInject(R.id.activede_content)
    private TextView contentTv;
    @ViewInject(R.id.activede_topicLl)
    private LinearLayout topicLl;
    @ViewInject(R.id.activede_rankLl)
    private LinearLayout rankLl;
    @ViewInject(R.id.activede_pkLl)
    private LinearLayout pkLl;
    @ViewInject(R.id.activede_do_ll)
    private LinearLayout do_ll;
    @ViewInject(R.id.activede_signupBt)
    private Button singupBt;
    @ViewInject(R.id.iv_hint_dot)
    private ImageView imgRight;

    /**
     * Shown when sharing starts and dismissed on every way the upload-then-share chain ends: an
     * upload error, a share-page error or share success.
     */
    private LoadingDialog loadingDialog;
    /**
     * Written by the share item just before postImgtoNet reads it, so the upload must always
     * follow the screenshot.
     */
    private File screenPhoto;
    private boolean issign;
    /**
     * True once the PK counts as ended (pks == 1 or time status 2); it decides whether the popup's
     * setVilade receives GONE or VISIBLE.
     */
    private boolean isJs;
    /**
     * 1 or 2 depending on which PkActivity list was tapped, 0 if absent; it is only forwarded to
     * ShareUtil.
     */
    private int pkidStatus;
    private ActiveModel activeModel;
    private PkListModel pkListModel;

    @Override
    public void setView(Bundle savedInstanceState) {
        // pkListModel must be non-null, since the title and every detail field dereference it.
        activeModel = (ActiveModel) getIntent().getSerializableExtra("data");
        pkListModel = (PkListModel) getIntent().getSerializableExtra("pklist");
        issign = getIntent().getBooleanExtra("issign",false);
        pkidStatus = getIntent().getIntExtra("pkidStatus",0);
        x.view().inject(this);

        initTitleBar();
        setTitleBarTitle(pkListModel.getPname());

        // The action row is always hidden on this screen.
        do_ll.setVisibility(View.GONE);

        loadingDialog = new LoadingDialog(this, "");

        CommonUtil.setImageView(this,"http://app.example/"+activeModel.getPhoto1(),R.mipmap.touxiang,0,photoImg);
        acNameTv.setText(pkListModel.getPname());
        numberTv.setText("开始时间: "+pkListModel.getPstime());
        priceTv.setText("结束时间: "+pkListModel.getPetime());
        // Type 1 shows a time-limited run, 2 a kilometre-limited one, and any other value, for
        // example 0 or 3, is shown as both limits.
        if( pkListModel.getPktype() ==1 ){
            stimeTv.setText("PK类型: 限时跑");
        }else if( pkListModel.getPktype() ==2 ) {
            stimeTv.setText("PK类型: 限公里");
        }else {
            stimeTv.setText("PK类型: 限时限公里");
        }
        etimeTv.setText("公里限制: "+pkListModel.getPkglCount()+"公里");
        addressTv.setText("地点: "+activeModel.getAcaddress());
        contentTv.setText("PK简介: "+pkListModel.getPkDesc());

        // pks == 1 marks the PK ended without looking at its times and without any network
        // request.
        if(pkListModel.getPks()==1){
            singupBt.setText("已结束");
            isJs = true;
        }else{
            isJs = false;
            try {
                int pktype = TimeUtil.getPkType(pkListModel.getPstime(),pkListModel.getPetime());
                // Status 0 and the final else branch send the same join-state query and differ
                // only in the label offered when the reply is "1": follow ("关注") here, join ("加入")
                // there.
                if( pktype == 0 ){
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("action","pkBMsfjr");
                    // The pkID sent is getPkID() when it is non-null, otherwise getId(); the same
                    // rule is repeated in each request in this class, so any change must be made
                    // in all of them.
                    if (pkListModel.getPkID()==null){
                        params.put("pkID", ""+pkListModel.getId());
                    }else {
                        params.put("pkID", ""+pkListModel.getPkID());
                    }
                    params.put("userID",""+mApplication.mUser.getId());
                    OkHttpUtils.post()
                            .url("http://app.example/ashx/PkListJoinHandler.ashx")
                            .params(params)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {}

                                @Override
                                public void onResponse(String s) {
                                    // Replies other than "0" or "1", and network errors, leave the
                                    // button exactly as the layout defined it.
                                    if (s.equals("0"))
                                    {
                                        singupBt.setText("进行中");
                                    } else if (s.equals("1")) {
                                        if(issign){
                                            singupBt.setVisibility(View.VISIBLE);
                                            singupBt.setText("关注");
                                        }else{
                                            singupBt.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            });
                }else if( pktype == 2 ){
                    singupBt.setText("已结束");
                    isJs = true;
                }else {
                    isJs = false;
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("action","pkBMsfjr");
                    if (pkListModel.getPkID()==null){
                        params.put("pkID", ""+pkListModel.getId());
                    }else {
                        params.put("pkID", ""+pkListModel.getPkID());
                    }
                    params.put("userID",""+mApplication.mUser.getId());
                    OkHttpUtils.post()
                            .url("http://app.example/ashx/PkListJoinHandler.ashx")
                            .params(params)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {}

                                @Override
                                public void onResponse(String s) {
                                    if (s.equals("0")) {
                                        singupBt.setText("进行中");
                                    } else if (s.equals("1")) {
                                        if(issign){
                                            singupBt.setVisibility(View.VISIBLE);
                                            singupBt.setText("加入");
                                        }else{
                                            singupBt.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            });
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        setRightImgVisibility(View.VISIBLE);
        setRightImg(R.mipmap.uui_more);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
        singupBt.setOnClickListener(this);
        imgRight.setOnClickListener(this);
    }

    /**
     * PK更多
     */
    PkPopupWindow.MyOnClickListener myOnClickListener = new PkPopupWindow.MyOnClickListener(){
        @Override
        public void myOnClickListener(View view) {
            switch (view.getId()) {
                case R.id.pkpop_item_rank:
                    startActivity(new Intent(PkDetailsActivity.this,RankActivity.class)
                            .putExtra("pkdata",pkListModel)
                            .putExtra("type",2));
                    break;
                case R.id.pkpop_item_personmanager:
                    startActivity(new Intent(PkDetailsActivity.this,PersonManagerActivity.class)
                            .putExtra("type","pk")
                            .putExtra("pkdata",pkListModel));
                    break;
                case R.id.pkpop_item_share:
                    // The dialog stays up across the two asynchronous requests that follow.
                    loadingDialog.show();
                    screenPhoto = CommonUtil.saveCurrentImage(PkDetailsActivity.this);
                    postImgtoNet();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activede_signupBt:
                // The label is the state: only "加入" (join) or "关注" (follow) sends a request. After
                // a successful insert the label becomes "进行中" (in progress), so further taps do
                // nothing, and an ended PK labelled "已结束" never posts.
                if(singupBt.getText().toString().equals("加入") || singupBt.getText().toString().equals("关注")){
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("action","pkBMinsert");
                    // Unlike the join-state query, the insert also sends the activity id.
                    params.put("activeID", activeModel.getId());
                    if (pkListModel.getPkID()==null){
                        params.put("pkID", ""+pkListModel.getId());
                    }else {
                        params.put("pkID", ""+pkListModel.getPkID());
                    }
                    params.put("userID",""+mApplication.mUser.getId());
                    OkHttpUtils.post()
                            .url("http://app.example/ashx/PkListJoinHandler.ashx")
                            .params(params)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    Log.i("TAG", e.getMessage());
                                    AppMsg.makeText(PkDetailsActivity.this, "报名失败", AppMsg.STYLE_ALERT).show();
                                }

                                @Override
                                public void onResponse(String s) {
                                    Log.i("TAG", s);
                                    // "0" is reported as already having joined and "1" as success;
                                    // any other reply is only logged.
                                    if (s.equals("0")) {
                                        AppMsg.makeText(PkDetailsActivity.this, "已经参加过pk了", AppMsg.STYLE_ALERT).show();
                                    } else if (s.equals("1")) {
                                        singupBt.setText("进行中");
                                        AppMsg.makeText(PkDetailsActivity.this, "报名成功", AppMsg.STYLE_INFO).show();
                                    }
                                }
                            });
                }
                break;
            case R.id.iv_hint_dot:
                // A new popup is built on each tap, and its entry visibility is set from isJs
                // after it is shown.
                PkPopupWindow pkPopupWindow = new PkPopupWindow(this, myOnClickListener, 0);
                pkPopupWindow.showPopupWindow(imgRight);
                if( isJs ){
                    pkPopupWindow.setVilade(View.GONE);
                }else {
                    pkPopupWindow.setVilade(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Uploads the screenshot as the multipart part "file"; the response body is taken to be the
     * image URL and passed straight to getShareUrl.
     */
    private void postImgtoNet() {
        OkHttpUtils.post()
                .url("http://app.example/ashx/ImgUploadHandler.ashx")
                .addFile("file", screenPhoto.getName(), screenPhoto)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadingDialog.dismiss();
                        Toast.makeText(PkDetailsActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        getShareUrl(response);
                    }
                });
    }

    /**
     * The image URL is appended as-is to the query string, and the response body is ignored: any
     * successful reply leads to ShareUtil receiving the activity name and description, the image
     * URL, both models, issign, pkidStatus and the constant 2.
     */
    private void getShareUrl(final String imageUrl) {
        OkHttpUtils
                .get()
                .url("http://app.example/fenxiang.aspx?img=" + imageUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadingDialog.dismiss();
                        Toast.makeText(PkDetailsActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        ShareUtil.showShare(PkDetailsActivity.this, activeModel.getAcname(), activeModel.getAcDesc(), imageUrl, null,activeModel,pkListModel,issign,pkidStatus,2);
                    }
                });
    }
}
