/*
 * Shows the details of one activity, which arrives as a serialized ActiveModel under the "data"
 * extra, and lets the user share it. setView reads the model and registers a receiver for the
 * "RENSHU" broadcast. initData fills the text views, works out the status from the start and end
 * times, and loads four photos. The participant count lives in bmrs: initData seeds it from the
 * model, and each broadcast adds one and redraws numberTv. Sharing is a chain of callbacks: a
 * screenshot is saved and uploaded, the upload response is sent to the share page, and the share
 * sheet opens only after that request succeeds.
 */
package com.example.ddb.ui.active;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.model.ActiveModel;
import com.example.ddb.util.CommonUtil;
import com.example.ddb.util.ShareUtil;
import com.example.ddb.util.TimeUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.ParseException;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 活动详情
 */
@ContentView(R.layout.activity_active_details)
public class Active_DetailsActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.active_details_acTypeTV)
    private TextView acTypeTV;//活动状态
    @ViewInject(R.id.active_details_acnameTv)
    private TextView acnameTv;
    @ViewInject(R.id.active_details_numberTv)
    private TextView numberTv;
    @ViewInject(R.id.active_details_stimeTv)
    private TextView stimeTv;
    @ViewInject(R.id.active_details_etimeTv)
    private TextView etimeTv;
    @ViewInject(R.id.active_details_addressTv)
    private TextView addressTv;
    @ViewInject(R.id.active_details_contentTv)
    private TextView contentTv;
    @ViewInject(R.id.active_details_acxzTv)
    private TextView acxzTv;
    @ViewInject(R.id.active_details_actimecTv)
    private TextView actimecTv;
    @ViewInject(R.id.active_details_axPriceTv)
    private TextView axPriceTv;
    @ViewInject(R.id.active_details_glPriceTv)
    private TextView glPriceTv;
    @ViewInject(R.id.active_details_pkPriceTv)
    private TextView pkPriceTv;
    private ActiveModel activeModel;
    /**
     * Participant count shown in numberTv. It stays 0 until initData copies the model's value,
     * then grows by one for each received broadcast.
     */
    private int bmrs = 0;

    /**
     * Screenshot written by onClick and read by postImgtoNet, so it must be set before the upload
     * starts.
     */
    private File screenPhoto;
    public FromCanjiaRenshuReceiver dReceiver;
    /**
     * Tracks whether dReceiver is currently registered, so onDestroy unregisters it at most once.
     */
    private boolean isReceiver;

    @ViewInject(R.id.activede_bg1)
    private ImageView bg1;
    @ViewInject(R.id.activede_bg2)
    private ImageView bg2;
    @ViewInject(R.id.activede_bg3)
    private ImageView bg3;
    @ViewInject(R.id.activede_bg4)
    private ImageView bg4;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        // The next line uses activeModel without a check, so the launching intent must carry a
        // non-null ActiveModel under "data". Only initData guards against null.
        activeModel = (ActiveModel) getIntent().getSerializableExtra("data");
        initTitleBar();
        setTitleBarTitle(activeModel.getAcname());

        setRightImg(R.mipmap.ic_medal_share);
        setRightImgVisibility(View.VISIBLE);

        dReceiver = new FromCanjiaRenshuReceiver();
        //注册广播接收器
        IntentFilter filter2 = new IntentFilter("RENSHU");
        // Registering here and unregistering in onDestroy keeps the count live only while this
        // screen exists.
        registerReceiver(dReceiver, filter2);
        isReceiver = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is cleared after unregistering, so a second onDestroy call does not unregister
        // the same receiver again.
        if (isReceiver) {
            if (dReceiver != null) {
                unregisterReceiver(dReceiver);
            }
            isReceiver = false;
        }
    }

    @Override
    public void initData() {
        if (activeModel != null) {
            // The count is copied into a field instead of read from the model each time, so later
            // broadcasts increment from this starting value.
            bmrs = activeModel.getBmrs();
            acnameTv.setText("活动名称:  "+activeModel.getAcname());
            numberTv.setText("参加人数:  "+this.bmrs+"人");
            stimeTv.setText("开始时间:  "+activeModel.getStime());
            etimeTv.setText("结束时间:  "+activeModel.getEtime());
            addressTv.setText("活动地点:  "+activeModel.getAcaddress());
            contentTv.setText("活动简介:  "+activeModel.getAcDesc());
            // Only acxz 0 counts as public. Any other value is shown as a specific group.
            if (activeModel.getAcxz() == 0) {
                acxzTv.setText("活动性质:  公开");
            } else {
                acxzTv.setText("活动性质:  特定团体");
            }

            actimecTv.setText("每天运动时间限制:  "+activeModel.getAcTimeC()+"小时");
            axPriceTv.setText("爱心价值:  "+activeModel.getAxPrice()+"元");
            glPriceTv.setText("每公里价值:  "+activeModel.getGlPrice()+"元");
            pkPriceTv.setText("pk价值:  "+activeModel.getPkPrice()+"元");

            try {
                // The status code from TimeUtil.getPkType maps 0 to not started, 1 to in progress
                // and every other value to ended. A ParseException from the two time strings
                // leaves acTypeTV with its layout text.
                int statue = TimeUtil.getPkType(activeModel.getStime(), activeModel.getEtime());
                if (statue == 0) {// 未开始
                    acTypeTV.setText("活动状态：  未开始");
                } else if (statue == 1) {//进行中
                    acTypeTV.setText("活动状态：  进行中");
                } else {
                    acTypeTV.setText("活动状态：  已结束");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Each photo field is a path joined to the server base URL. The four calls differ only
            // in the field and the target view, and all pass R.mipmap.touxiang and 0 as the other
            // arguments.
            CommonUtil.setImageView(this,"http://app.example/" +activeModel.getPhoto1(),R.mipmap.touxiang,0,bg1);
            CommonUtil.setImageView(this,"http://app.example/" +activeModel.getPhoto2(),R.mipmap.touxiang,0,bg2);
            CommonUtil.setImageView(this,"http://app.example/" +activeModel.getPhoto3(),R.mipmap.touxiang,0,bg3);
            CommonUtil.setImageView(this,"http://app.example/" +activeModel.getPhoto4(),R.mipmap.touxiang,0,bg4);
        }

    }

    @Override
    public void setListener() {
        imgRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_hint_dot:
                // Sharing starts by saving a screenshot of the current screen. A null file ends
                // the flow silently, with no upload and no message.
                screenPhoto = CommonUtil.saveCurrentImage(this);
                if (screenPhoto != null) {
                    postImgtoNet();
                }
                break;
        }
    }

    /**
     * Uploads screenPhoto as the multipart field "file" under its own file name. The response body
     * is taken as the image URL and passed to getShareUrl, while a network error shows a toast and
     * stops the flow.
     */
    private void postImgtoNet() {
        OkHttpUtils.post()//
                .url("http://app.example/ashx/ImgUploadHandler.ashx")//
                .addFile("file", screenPhoto.getName(), screenPhoto)//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(Active_DetailsActivity.this,"分享失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        getShareUrl(response);
                    }
                });
    }

    private void getShareUrl(final String imageUrl) {

        // Requests the share page for the uploaded image. The page's response body is not used;
        // only its success opens the share sheet, which gets the original imageUrl plus the
        // model's name and description.
        OkHttpUtils.get()
                .url("http://app.example/fenxiang.aspx?img=" + imageUrl)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(Active_DetailsActivity.this,"分享失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        ShareUtil.showShare(Active_DetailsActivity.this, activeModel.getAcname(), activeModel.getAcDesc(), imageUrl, null, activeModel, 1);
                    }
                });
    }

    /**
     * 接收单元参加人数的广播接收器
     *
     */
    private class FromCanjiaRenshuReceiver extends BroadcastReceiver {
        /**
         * The intent's extras are ignored, so every broadcast counts as exactly one new
         * participant.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            bmrs++;
            numberTv.setText("参加人数:  "+bmrs+"人");
        }
    }
}
