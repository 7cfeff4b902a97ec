/*
 * Shows one activity's details from the ActiveModel passed in the Intent and turns the main button
 * into a state-driven action. setView reads the model and initData fills the views. Each onResume
 * asks the server for the user's status and writes a label onto the button, and onClick later
 * chooses its action by reading that same label back. onResume also checks the user's newest PK in
 * this activity and, if it has ended, sends a request to the server. Sharing is a chain: the popup
 * takes a screenshot, postImgtoNet uploads it, and getShareUrl calls the share page before opening
 * the share sheet.
 */
package com.example.ddb.ui.active;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.dialog.PkPopupWindow;
import com.example.ddb.model.ActiveModel;
import com.example.ddb.model.PkListModel;
import com.example.ddb.model.SetupStutasModel;
import com.example.ddb.ui.run.StartRunActivity;
import com.example.ddb.util.CommonUtil;
import com.example.ddb.util.GsonUtil;
import com.example.ddb.util.ShareUtil;
import com.example.ddb.util.TimeUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Views are bound by xUtils through these annotations, and the binding only happens once setView
 * calls x.view().inject(this).
 */
@ContentView(R.layout.activity_activede)
public class ActiveDeActivity extends BaseActivity implements View.OnClickListener, PkPopupWindow.MyOnClickListener {
    @ViewInject(R.id.activede_photoImg)
    private ImageView photoImg;
    @ViewInject(R.id.activede_acname)
    private TextView acNameTv;
    @ViewInject(R.id.activede_number)
    private TextView numberTv;
    @ViewInject(R.id.activede_price)
    private TextView priceTv;
    @ViewInject(R.id.activede_stime)
    private TextView stimeTv;
    @ViewInject(R.id.activede_address)
    private TextView addressTv;
    @ViewInject(R.id.activede_content)
    private TextView contentTv;
    @ViewInject(R.id.activede_detailsLl)
    private LinearLayout detailsLl;
    @ViewInject(R.id.activede_topicLl)
    private LinearLayout topicLl;
    @ViewInject(R.id.activede_pkLl)
    private LinearLayout pkLl;
    @ViewInject(R.id.activede_rankLl)
    private LinearLayout rankLl;
    @ViewInject(R.id.activede_signupBt)
    private Button singupBt;
    @ViewInject(R.id.activede_etime)
    private TextView etimeTv;
    @ViewInject(R.id.activede_do_ll)
    private LinearLayout do_ll;
    @ViewInject(R.id.iv_activi_type)
    private ImageView iv_activi_type;
    @ViewInject(R.id.activede_type)
    private TextView typeTv;


    /**
     * Set once from the Intent and read by every later method, so it must stay non-null for the
     * whole life of the screen.
     */
    private ActiveModel activeModel;
    /**
     * Shown only on the share path; the join and share callbacks dismiss it whether they succeed
     * or fail.
     */
    private LoadingDialog loadingDialog;
    /**
     * Written by myOnClickListener just before postImgtoNet reads it, so that order must be kept.
     */
    private File screenPhoto;

    /**
     * Written in onResume and after a successful join, and passed to PkActivity when the PK row is
     * tapped.
     */
    private boolean issign;//报名还是打卡，true是打卡,false是报名


    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        // The caller must put a Serializable ActiveModel under "data", because the title here and
        // all later calls dereference it.
        activeModel = (ActiveModel) getIntent().getSerializableExtra("data");
        initTitleBar();
        setTitleBarTitle(activeModel.getAcname());
        setRightImgVisibility(View.VISIBLE);
        setRightImg(R.mipmap.uui_more);
        loadingDialog = new LoadingDialog(ActiveDeActivity.this, "正在分享....");

    }

    @Override
    public void initData() {
        // photo1 is appended to the server base address, so the model holds a path relative to the
        // server rather than a full address.
        CommonUtil.setImageView(this, "http://ddbapp.example/" + activeModel.getPhoto1(), R.mipmap.touxiang, 0, photoImg);
        acNameTv.setText(activeModel.getAcname());
        numberTv.setText(activeModel.getBmrs() + "人参与");
        priceTv.setText("爱心奖金: " + activeModel.getSyaixinchi() + "/" + activeModel.getAixinchi());
        stimeTv.setText(activeModel.getStime() + "——" + activeModel.getEtime());
        addressTv.setText("活动地点: " + activeModel.getAcaddress());
        contentTv.setText(activeModel.getAcDesc());
        // Only 0 counts as running; any other value, such as 1 or 2, shows the cycling icon and
        // the "骑行" label.
        if (activeModel.getAcRunType() == 0) {
            iv_activi_type.setImageResource(R.mipmap.type_run);
            typeTv.setText("跑步");
        } else {
            iv_activi_type.setImageResource(R.mipmap.type_bick);
            typeTv.setText("骑行");
        }
    }

    /**
     * The button's state is rebuilt on every resume, so returning from the signup or run screens
     * refreshes it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // If the dates cannot be parsed, the button keeps its layout text, but the PK check
        // further down still runs.
        try {
            // Judging by the branches, 2 means the activity has ended, 0 means it has not started,
            // and any other value is treated as in progress.
            int statue =  TimeUtil.getPkType(activeModel.getStime(), activeModel.getEtime());
            if (statue == 2) {
                issign = false;
                // This label matches an empty branch in onClick, so tapping the button after the
                // end does nothing.
                singupBt.setText("已结束");
            } else if (statue == 0) {
                //0是未开始，1是进行中
                OkHttpUtils.post().url("http://ddbapp.example/ashx/focusHandler.ashx")
                        .addParams("action", "yhsfgzhd")
                        .addParams("userID", "" + mApplication.mUser.getId())
                        .addParams("activeID", "" + activeModel.getId())
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // Only an exact "0" body means the user does not follow the activity; any
                        // other body shows "取消关注". onError leaves the label unchanged.
                        if (response.equals("0")) {
                            singupBt.setText("关注");
                        } else {
                            singupBt.setText("取消关注");
                        }
                    }
                });

            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "ReadActiveBMwhereActiveIDandUserID");
                params.put("activeID", activeModel.getId());
                params.put("userID", mApplication.mUser.getId() + "");
                PostFormBuilder builder = OkHttpUtils.post()
                        .url("http://ddbapp.example/ashx/ActiveBMListHandler.ashx");
                builder.params(params).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Hiding the button keeps the user from tapping an action whose state is
                        // unknown.
                        singupBt.setVisibility(View.GONE);
                        Toast.makeText(ActiveDeActivity.this, "网络连接失败,请检查网络状况", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s) {
                        //如果是0，则是报名，如果为2审核失败，其他是签到状态信息数据
                        if (s.equals("0")) {
                            issign = false;
                            // When acxz is 0 the label becomes "参加", which lets onClick join
                            // directly from this screen; any other value gives "报名", which opens
                            // the signup form.
                            if (activeModel.getAcxz() == 0)
                                singupBt.setText("参加");
                            else
                                singupBt.setText("报名");
                        } else if (s.equals("2")) {
                            issign = false;
                            singupBt.setText("审核失败");
                        } else {
                            // Only the first record of the returned JSON array is read.
                            SetupStutasModel model = GsonUtil.getList(SetupStutasModel.class, s).get(0);
                            // A userType other than 0 or 1 leaves the button text unchanged.
                            if (model.getUserType() == 0) {
                                issign = false;
                                singupBt.setText("审核中");
                            } else if (model.getUserType() == 1) {
                                // statue is the value captured in the enclosing scope. Example:
                                // with statue 1 the button reads "开始运动"; any other value that
                                // reaches this branch shows "审核通过". Both cases mark the user as
                                // checked in.
                                if (statue == 1) {
                                    issign = true;
                                    singupBt.setText("开始运动");
                                } else {
                                    issign = true;
                                    singupBt.setText("审核通过");
                                }
                            }
                        }
                    }
                });
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Runs on every resume, whatever the activity's time status and even after a
        // ParseException above.
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "pkBMuserIDzzjx");
        params.put("activeID", activeModel.getId());
        params.put("userID", "" + mApplication.mUser.getId());
        PostFormBuilder builder = OkHttpUtils.post()
                .url("http://ddbapp.example/ashx/PkListJoinHandler.ashx");
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i("TAG", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String s) {
                Log.i("TAG", s);
                // A "0" body means the user has no PK here; any other body is parsed as a JSON
                // list of PkListModel.
                if (!s.equals("0")) {
                    List<PkListModel> newMyPkListData = GsonUtil.getList(PkListModel.class, s);
                    if (newMyPkListData != null) {
                        // Only the first PK is looked at, and only when its pks field is 0.
                        if (newMyPkListData.get(0).getPks() == 0) {
                            try {
                                int statue = TimeUtil.getPkType(newMyPkListData.get(0).getPstime(), newMyPkListData.get(0).getPetime());
                                if (statue == 2) {//已结束
                                    // When that PK's own time window has passed, the server gets
                                    // "pkBMjiesan" with its pkID. The reply is only logged, and
                                    // the screen does not change.
                                    OkHttpUtils.post().url("http://ddbapp.example/ashx/PkListJoinHandler.ashx")
                                            .addParams("action", "pkBMjiesan")
                                            .addParams("pkID", newMyPkListData.get(0).getPkID())
                                            .addParams("userID", "" + mApplication.mUser.getId())
                                            .build().execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            Log.i("TAG", String.valueOf(e.getMessage()));
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            Log.i("TAG", response);
                                        }
                                    });
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        });
    }

    @Override
    public void setListener() {
        detailsLl.setOnClickListener(this);
        topicLl.setOnClickListener(this);
        pkLl.setOnClickListener(this);
        rankLl.setOnClickListener(this);
        singupBt.setOnClickListener(this);
        // imgRight is the title-bar image set up in BaseActivity; its clicks land in the
        // iv_hint_dot case of onClick.
        imgRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activede_detailsLl:
                // The Intent is first built for HomeBannerAty with FLAG_ACTIVITY_NEW_TASK;
                // setClass below may retarget it and keeps the flag.
                Intent intent = new Intent(ActiveDeActivity.this, HomeBannerAty.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A blank acwyadd, after trim, opens the in-app details screen with the model.
                // Otherwise the banner screen receives that value as "linkurl".
                if (activeModel.getAcwyadd().trim().equals("")) {
                    intent.setClass(ActiveDeActivity.this, Active_DetailsActivity.class).putExtra("data", activeModel);
                } else {
                    intent.putExtra("linkurl", activeModel.getAcwyadd());
                }
                startActivity(intent);
                break;
            case R.id.activede_topicLl:
                //跳转到话题界面
                startActivity(new Intent(ActiveDeActivity.this, TopicActivity.class)
                        .putExtra("data", activeModel));
                break;
            case R.id.activede_pkLl:
                //跳转到pk界面
                startActivity(new Intent(ActiveDeActivity.this, PkActivity.class)
                        .putExtra("data", activeModel).putExtra("issign", issign));
                break;
            case R.id.activede_rankLl:
                //跳转到排名界面
                startActivity(new Intent(ActiveDeActivity.this, RankActivity.class)
                        .putExtra("data", activeModel).putExtra("type", 1));
                break;
            case R.id.activede_signupBt:
                // The visible label is the only state this branch reads. Every text set in
                // onResume and in the callbacks must match these literals exactly, or the tap
                // falls through and does nothing.
                String strString = singupBt.getText().toString().trim();
                if (strString.equals("报名")) {
                    //跳转到报名界面
                    startActivity(new Intent(ActiveDeActivity.this, SigupActivity.class)
                            .putExtra("data", activeModel));
                } else if (strString.equals("开始运动")) {
                    startActivity(new Intent(ActiveDeActivity.this, StartRunActivity.class).putExtra("data", activeModel));
                } else if (strString.equals("已结束")) {
                } else if (strString.equals("参加")) {
                    // Joins directly through the same handler used for the status query, sending
                    // userType "1" with an empty name and phone.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("action", "Insert");
                    params.put("activeID", activeModel.getId());
                    params.put("userID", "" + mApplication.mUser.getId());
                    params.put("userName", "");
                    params.put("userPhone", "");
                    params.put("userType", "1");
                    PostFormBuilder builder = OkHttpUtils.post()
                            .url("http://ddbapp.example/ashx/ActiveBMListHandler.ashx");
                    builder.params(params).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // The dialog is dismissed in both callbacks so it cannot stay on
                            // screen after a failure.
                            loadingDialog.dismiss();
                            Toast.makeText(ActiveDeActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String s) {
                            loadingDialog.dismiss();
                            if (s.equals("0")) {
                                issign = false;
                                Toast.makeText(ActiveDeActivity.this, "报名失败", Toast.LENGTH_SHORT).show();
                            } else {
                                // On any body except "0", a "RENSHU" broadcast goes out to
                                // receivers elsewhere. The label moves straight to "开始运动" without
                                // asking the server again.
                                issign = true;
                                Intent intent = new Intent("RENSHU");
                                Toast.makeText(ActiveDeActivity.this, "报名成功", Toast.LENGTH_SHORT).show();
                                sendBroadcast(intent);
                                singupBt.setText("开始运动");
                            }
                        }
                    });
                } else if (strString.equals("关注")) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("action", "insertgzhd");
                    params.put("userID", "" + mApplication.mUser.getId());
                    params.put("activeID", "" + activeModel.getId());
                    PostFormBuilder builder = OkHttpUtils.post().url("http://ddbapp.example/ashx/focusHandler.ashx");
                    builder.params(params).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                        }

                        @Override
                        public void onResponse(String response) {
                            // Any body except "0" counts as success and flips the label. A "0" or
                            // a network error leaves it as it was.
                            if (!response.equals("0")) {
                                singupBt.setText("取消关注");
                            }
                        }
                    });
                } else if (strString.equals("取消关注")) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("action", "qxyhgzhd");
                    params.put("userID", "" + mApplication.mUser.getId());
                    params.put("activeID", "" + activeModel.getId());
                    PostFormBuilder builder = OkHttpUtils.post().url("http://ddbapp.example/ashx/focusHandler.ashx");
                    builder.params(params).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                        }

                        @Override
                        public void onResponse(String response) {
                            // This mirrors the follow case: a non-"0" reply switches the label
                            // back so the next tap follows again.
                            if (!response.equals("0")) {
                                singupBt.setText("关注");
                            }
                        }
                    });
                }
                break;
            case R.id.iv_hint_dot:
                // The image is disabled for 2000 ms so fast repeated taps cannot open several
                // popups. The Handler posts the re-enable back to the main thread.
                imgRight.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imgRight.setEnabled(true);
                    }
                }, 2000);
                // Reuses the PK popup: the share and rank rows get new labels and the personnel
                // row is hidden. Taps on the rows come back through myOnClickListener.
                PkPopupWindow pkPopupWindow = new PkPopupWindow(this, this, 0);
                pkPopupWindow.shareTv.setText("分享");
                pkPopupWindow.rankTv.setText("参与的活动");
                pkPopupWindow.personmanegerTv.setVisibility(View.GONE);
                pkPopupWindow.showPopupWindow(imgRight);

                break;
        }
    }

    @Override
    public void myOnClickListener(View view) {
        switch (view.getId()) {
            case R.id.pkpop_item_share:
                // The dialog stays up through the upload and the share-page call, and one of their
                // callbacks dismisses it.
                loadingDialog.show();
                screenPhoto = CommonUtil.saveCurrentImage(this);//获取截屏的文件
                postImgtoNet();
                break;
            case R.id.pkpop_item_rank:
                // The popup's rank row, relabelled "参与的活动", opens MyActiveActivity.
                startActivity(new Intent(ActiveDeActivity.this, MyActiveActivity.class));
                break;
        }
    }

    /**
     * Uploads screenPhoto as a multipart part named "file". On success the response body is passed
     * to getShareUrl, and on failure the dialog closes with a toast.
     */
    private void postImgtoNet() {
        OkHttpUtils.post().url("http://ddbapp.example/ashx/ImgUploadHandler.ashx")
                .addFile("file", screenPhoto.getName(), screenPhoto)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                loadingDialog.dismiss();
                Toast.makeText(ActiveDeActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                // The body is treated as the uploaded image's address and passed on unchanged; the
                // dialog stays open until getShareUrl finishes.
                getShareUrl(response);
            }
        });

    }

    private void getShareUrl(final String imageUrl) {
        // imageUrl is concatenated into the query string without encoding.
        OkHttpUtils.get().url("http://ddbapp.example/fenxiang.aspx?img=" + imageUrl)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                loadingDialog.dismiss();
                Toast.makeText(ActiveDeActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                // The page's response body is ignored; only success matters. The share sheet uses
                // the upload's imageUrl together with the activity's name, description and model.
                loadingDialog.dismiss();
                ShareUtil.showShare(ActiveDeActivity.this, activeModel.getAcname(), activeModel.getAcDesc(), imageUrl, null,activeModel,1);
            }
        });

    }

}
