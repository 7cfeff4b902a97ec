/*
 * Shows one activity passed in the "data" extra and lets the current user submit a name and phone
 * number to join it. setView reads the ActiveModel, picks the title from its acxz flag and calls
 * setData to fill the header views. setListener wires the submit button to onClick, which checks
 * the input, posts the registration and closes the screen when the server answers anything but
 * "0". The same acxz value decides both the title and the userType sent with the request, so the
 * two branches must stay in step.
 */
package com.example.ddb.ui.active;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.model.ActiveModel;
import com.example.ddb.util.CheckUtil;
import com.example.ddb.util.CommonUtil;
import com.example.ddb.util.TimeUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_sigup)
public class SigupActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.active_item_nameTv)
    TextView nameTv;
    @ViewInject(R.id.active_item_photoImg)
    ImageView photoImg;
    @ViewInject(R.id.active_item_statusImg)
    ImageView statusImg;
    @ViewInject(R.id.active_item_daotime)
    private TextView daotime;
    @ViewInject(R.id.active_item_time)
    private TextView timeTv;
    @ViewInject(R.id.active_item_num)
    private TextView numTv;

    @ViewInject(R.id.sigup_phoneEt)
    private EditText phoneEt;
    @ViewInject(R.id.sigup_nameEt)
    private EditText nameEt;
    @ViewInject(R.id.sigup_submit)
    private Button submitBt;

    /**
     * Filled from the trimmed inputs on each submit tap, so they hold only the last attempt.
     */
    private String nameStr;
    private String phoneStr;

    private ActiveModel activeModel;
    private LoadingDialog loadingDialog;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();

        // The launching screen must supply a Serializable ActiveModel under "data", since every
        // later step reads activeModel.
        activeModel = (ActiveModel) getIntent().getSerializableExtra("data");
        // An acxz of 0 gives the title 参加 and later userType "1"; any other value gives 报名 and
        // userType "0".
        if (activeModel.getAcxz() == 0) {
            setTitleBarTitle("参加");
        } else {
            setTitleBarTitle("报名");
        }
        loadingDialog = new LoadingDialog(this, "正在加载....");

        //填充控件
        setData();
    }

    private void setData() {
        // The photo URL is the server base joined with photo1, and R.mipmap.touxiang is the
        // placeholder passed to CommonUtil.
        CommonUtil.setImageView( SigupActivity.this,"http://sports.example/" +activeModel.getPhoto1(),R.mipmap.touxiang,0,photoImg);
        try {
            // getPkType compares stime and etime. A result of 0 shows the not-started badge and a
            // countdown to stime, 1 shows the running badge and a countdown to etime, and any
            // other value shows the ended badge with 已结束 in place of a time.
            int statue= TimeUtil.getPkType(activeModel.getStime(),activeModel.getEtime());
            if (statue==0){
                statusImg.setImageResource(R.mipmap.weikaishi);
                daotime.setText("开始倒计时:  ");
                timeTv.setText(TimeUtil.getTime(activeModel.getStime()));
            }else if(statue==1){
                statusImg.setImageResource(R.mipmap.jinxingzhong);
                daotime.setText("结束倒计时:  ");
                timeTv.setText(TimeUtil.getTime(activeModel.getEtime()));
            }else{
                statusImg.setImageResource(R.mipmap.yijieshu);
                daotime.setText("倒计时:  ");
                timeTv.setText("已结束");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        nameTv.setText(activeModel.getAcname());
        // Appending "" turns bmrs into text; an int passed to setText would be read as a string
        // resource ID.
        numTv.setText(activeModel.getBmrs() + "");

    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        submitBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sigup_submit:
                nameStr = nameEt.getText().toString().trim();
                phoneStr = phoneEt.getText().toString().trim();
                // The && short-circuits, so the phone check runs only after the name passes;
                // CheckUtil decides what counts as valid.
                if (CheckUtil.getInstance(SigupActivity.this).isNameEnable(nameStr) && CheckUtil.getInstance(SigupActivity.this).isPhoneEnable(phoneStr)) {
                    Map<String, String> params = new HashMap<>();
                    if (activeModel.getAcxz() == 0) {
                        params.put("userType", "1");
                    } else {
                        params.put("userType", "0");
                    }
                    params.put("action", "Insert");
                    params.put("activeID", activeModel.getId());

                    //当前用户的ID
                    params.put("userID", mApplication.mUser.getId()+"");
                    params.put("userName", nameStr);
                    params.put("userPhone", phoneStr);

                    // The dialog is dismissed in both callbacks, so it closes whether the request
                    // succeeds or fails.
                    loadingDialog.show();
                    OkHttpUtils.post().url("http://sports.example/ashx/ActiveBMListHandler.ashx").params(params).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            loadingDialog.dismiss();
                            Toast.makeText(SigupActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            loadingDialog.dismiss();
                            // A reply of "0" means failure. Any other body, including an empty
                            // one, counts as success and the screen finishes.
                            if (response.equals("0")) {
                                Toast.makeText(SigupActivity.this, "报名失败", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SigupActivity.this, "报名成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    });

                }
                break;
        }
    }
}
