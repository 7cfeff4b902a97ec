/*
 * Builds and submits a form that creates a PK under the activity passed as "data". Start and end
 * dates come from DateDialog and are checked against the activity's own time range. The PK type
 * list is fetched from the server each time and shown in a bottom wheel dialog. Confirming a type
 * sets styleStr and decides which limit rows are visible, which in turn decides what submit
 * validates and sends. Distance and hour limits come from wheel pickers inside AlertView sheets.
 * The help icon fetches a share list and opens its first link in HomeBannerAty.
 */
package com.example.ddb.ui.active;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.devspark.appmsg.AppMsg;
import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.dialog.DateDialog;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.model.ActiveModel;
import com.example.ddb.model.PkTypeModel;
import com.example.ddb.model.ShareModel;
import com.example.ddb.util.GsonUtil;
import com.example.ddb.util.TimeUtil;
import com.example.ddb.view.wheelview.WheelView;
import com.example.ddb.view.wheelview.adapter.NumericWheelAdapter;
import com.example.ddb.view.wheelview.adapter.StringWheelAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description:创建PK
 */
@ContentView(R.layout.activity_setup_pk)
public class SetUpPkActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {
    @ViewInject(R.id.setup_title)//活动名
    private EditText titleEt;
    @ViewInject(R.id.setup_stime)//开始时间
    private TextView stimeTv;
    @ViewInject(R.id.setup_etime)//结束时间
    private TextView etimeTv;
    @ViewInject(R.id.setup_style)//活动类型
    private TextView styleTv;
    @ViewInject(R.id.setup_content)//描述
    private EditText contentEt;
    @ViewInject(R.id.setup_style_img)
    private ImageView style_img;//活动类型说明
    @ViewInject(R.id.setup_Pk)//提交
    private Button setup_pk;
    @ViewInject(R.id.setup_xzgl)
    private TextView xzglEt;//限制公里
    @ViewInject(R.id.setup_glxz_ll)
    private LinearLayout xzglLl;
    @ViewInject(R.id.setup_xztime)
    private TextView xztimeEt;//限制时间
    @ViewInject(R.id.setup_gltime_ll)
    private LinearLayout xztimeLl;
    /**
     * Snapshot of the form taken on each submit click and used only to build that request.
     */
    private String contentStr;
    private String etimeStr;
    private String stimeStr;
    private String titleStr;
    /**
     * Set only when a type is confirmed in the wheel dialog, to the chosen PkTypeModel's id as a
     * string. Until then it is null, which blocks submit.
     */
    private String styleStr;//活动类型
    private String xztimeStr;//限制时间
    private String xzglStr;//限制公里
    private LoadingDialog loadingDialog;
    private ActiveModel activeModel;//活动model
    /**
     * Replaced on every successful type fetch. The dialog's OK handler reads it by the wheel's
     * current index at click time.
     */
    List<PkTypeModel> pkTypeModels = new ArrayList<>();//活动类型
    /**
     * Built on the first showPkTypeDialog call and reused afterwards.
     */
    private Dialog dialog;
    /**
     * Assigned in initPKTypeData when the dialog is first built.
     */
    WheelView pktypeWheel;
    /**
     * Kept in fields so the inner OK listeners can dismiss them; a new sheet is created on every
     * click of its row.
     */
    private AlertView timeAlertView;
    private AlertView glAlertView;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        // The parent activity. Its id and PK price go into the submit request, and its start and
        // end times bound both date pickers, so the date and submit paths expect it to be
        // non-null.
        activeModel = (ActiveModel) getIntent().getSerializableExtra("data");
        initTitleBar();
        setTitleBarTitle("创建PK");
        loadingDialog = new LoadingDialog(this, "创建中,请稍后.....");
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        stimeTv.setOnClickListener(this);
        etimeTv.setOnClickListener(this);
        styleTv.setOnClickListener(this);
        setup_pk.setOnClickListener(this);
        xzglEt.setOnClickListener(this);
        xztimeEt.setOnClickListener(this);
        style_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setup_Pk:
                titleStr = titleEt.getText().toString().trim();
                stimeStr = stimeTv.getText().toString().trim();
                etimeStr = etimeTv.getText().toString().trim();
                xzglStr = xzglEt.getText().toString().trim();
                contentStr = contentEt.getText().toString().trim();
                xztimeStr = xztimeEt.getText().toString().trim();
                // Checks run in this order and only the first failure is shown. For example, a
                // filled title with an empty start time shows only the start-time alert.
                if (TextUtils.isEmpty(titleStr)) {
                    AppMsg.makeText(this, "名称不能为空", AppMsg.STYLE_ALERT).show();
                } else if (TextUtils.isEmpty(stimeStr)) {
                    AppMsg.makeText(this, "开始时间不能为空", AppMsg.STYLE_ALERT).show();
                } else if (TextUtils.isEmpty(etimeStr)) {
                    AppMsg.makeText(this, "结束时间不能为空", AppMsg.STYLE_ALERT).show();
                } else if (TextUtils.isEmpty(styleStr)) {
                    AppMsg.makeText(this, "活动类型不能为空", AppMsg.STYLE_ALERT).show();
                } else if (TextUtils.isEmpty(contentStr)) {
                    AppMsg.makeText(this, "活动简介不能为空", AppMsg.STYLE_ALERT).show();
                } else if (xztimeLl.getVisibility() == View.VISIBLE && TextUtils.isEmpty(xztimeStr)) {
                    AppMsg.makeText(this, "限制时间不能为空", AppMsg.STYLE_ALERT).show();
                } else if (xzglLl.getVisibility() == View.VISIBLE && TextUtils.isEmpty(xzglStr)) {
                    AppMsg.makeText(this, "限制公里不能为空", AppMsg.STYLE_ALERT).show();
                } else {
                    Map<String, String> submitParams = new HashMap<String, String>();
                    submitParams.put("action", "Insert");
                    // The user id comes from the logged-in user held by the application object.
                    submitParams.put("activeID", "" + activeModel.getId());
                    submitParams.put("userID", "" + mApplication.mUser.getId());
                    submitParams.put("Pname", titleStr);
                    submitParams.put("Pstime", stimeStr);
                    submitParams.put("petime", etimeStr);
                    submitParams.put("pktype", styleStr);
                    // Sends "0" when the distance row is hidden, so a stale value from an earlier
                    // type choice is not submitted.
                    submitParams.put("pkglCount", xzglLl.getVisibility() == View.VISIBLE ? xzglStr : "0");
                    submitParams.put("pkDesc", contentStr);
                    submitParams.put("pkaixin", "" + activeModel.getPkPrice());
                    submitParams.put("pks", "0");
                    submitParams.put("pktime", "0");
                    loadingDialog.show();
                    OkHttpUtils.post()
                            .url("http://api.example/ashx/PkListHandler.ashx")
                            .params(submitParams).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            loadingDialog.dismiss();
                            Toast.makeText(SetUpPkActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String s) {
                            loadingDialog.dismiss();
                            // The server answers with a status code: "1" closes the screen, while
                            // "0", "2" and "4" show their message and keep the form open. Any
                            // other reply only dismisses the loading dialog.
                            if (s.equals("0")) {
                                Toast.makeText(SetUpPkActivity.this, "你应经创建过PK了", Toast.LENGTH_SHORT).show();
                            } else if (s.equals("1")) {
                                Toast.makeText(SetUpPkActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (s.equals("2")) {
                                Toast.makeText(SetUpPkActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
                            } else if (s.equals("4")) {
                                Toast.makeText(SetUpPkActivity.this, "你已经参加过活动了", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                break;
            case R.id.setup_stime:
                new DateDialog(this, new DateDialog.DataListener() {
                    @Override
                    public void dateString(String date) {
                        try {
                            // A date is accepted only when getPkTime against the activity start
                            // returns 0 and against the activity end returns nonzero. Each other
                            // outcome shows its toast and leaves the text unchanged.
                            int i = TimeUtil.getPkTime(date, activeModel.getStime());
                            if (i == 0) {
                                int j = TimeUtil.getPkTime(date, activeModel.getEtime());
                                if (j == 0) {
                                    Toast.makeText(SetUpPkActivity.this, "不能大于活动结束时间", Toast.LENGTH_SHORT).show();
                                } else {
                                    stimeTv.setText(date);
                                }
                            } else {
                                Toast.makeText(SetUpPkActivity.this, "不能小于活动开始时间", Toast.LENGTH_SHORT).show();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case R.id.setup_etime:
                new DateDialog(this, new DateDialog.DataListener() {
                    @Override
                    public void dateString(String date) {
                        // The end date is compared with the chosen start, so a start must be
                        // picked first.
                        if (TextUtils.isEmpty(stimeTv.getText())) {
                            Toast.makeText(SetUpPkActivity.this, "请先选择开始时间", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                // Same two-step rule as the start picker, but the lower bound is
                                // the chosen PK start instead of the activity start.
                                int i = TimeUtil.getPkTime(date, stimeTv.getText().toString());
                                if (i == 0) {
                                    int j = TimeUtil.getPkTime(date, activeModel.getEtime());
                                    if (j == 0) {
                                        Toast.makeText(SetUpPkActivity.this, "不能大于活动结束时间", Toast.LENGTH_SHORT).show();
                                    } else {
                                        etimeTv.setText(date);
                                    }
                                } else {
                                    Toast.makeText(SetUpPkActivity.this, "不能小于Pk开始时间", Toast.LENGTH_SHORT).show();
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
            case R.id.setup_style_img:
                getShareUrl();
                break;
            case R.id.setup_style:
                // The type list is fetched on every click. A failed request is ignored, so no
                // dialog opens.
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "ReadPKType");
                OkHttpUtils.post()
                        .url("http://api.example/ashx/PkListHandler.ashx")
                        .params(params).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String s) {
                        pkTypeModels = GsonUtil.getList(PkTypeModel.class, s);
                        showPkTypeDialog();
                    }
                });
                break;
            case R.id.setup_xzgl://限制公里
                glAlertView = new AlertView(null, null, null, null, null, SetUpPkActivity.this,
                        AlertView.Style.ActionSheet,
                        this).setCancelable(true);
                // Reuses the type-picker layout and replaces its wheel's adapter with numbers.
                View glView = LayoutInflater.from(this).inflate(R.layout.wheel_pktype_picker, null);
                final WheelView glWheel = (WheelView) glView.findViewById(R.id.pktype_wheel);
                TextView ok = (TextView) glView.findViewById(R.id.picker_ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        glAlertView.dismiss();
                        // The adapter starts at 5, so index plus 5 gives the shown value. Index 0
                        // gives "5" and index 95 gives "100". The text is written without the
                        // adapter's zero padding.
                        xzglEt.setText("" + (glWheel.getCurrentItem() + 5));
                    }
                });
                // Shows 5 to 100 inclusive, padded to two digits, so 5 is displayed as "05".
                NumericWheelAdapter glAdapter = new NumericWheelAdapter(this, 5, 100, "%02d");
                glAdapter.setLabel("公里");
                glWheel.setViewAdapter(glAdapter);
                glWheel.setVisibleItems(7);
                // Cyclic, so scrolling past 100 wraps back to 5.
                glWheel.setCyclic(true);
                glAlertView.addExtView(glView);
                glAlertView.show();
                break;
            case R.id.setup_xztime://限制时间
                timeAlertView = new AlertView(null, null, null, null, null, SetUpPkActivity.this,
                        AlertView.Style.ActionSheet,
                        this).setCancelable(true);
                View tiemView = LayoutInflater.from(this).inflate(R.layout.wheel_pktype_picker, null);
                final WheelView timeWheel = (WheelView) tiemView.findViewById(R.id.pktype_wheel);
                TextView timeok = (TextView) tiemView.findViewById(R.id.picker_ok);
                timeok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timeAlertView.dismiss();
                        // Same index-to-value mapping as the distance picker, giving 5 to 100
                        // hours.
                        xztimeEt.setText("" + (timeWheel.getCurrentItem() + 5));
                    }
                });
                NumericWheelAdapter timeAdapter = new NumericWheelAdapter(this, 5, 100, "%02d");
                timeAdapter.setLabel("小时");
                timeWheel.setViewAdapter(timeAdapter);
                timeWheel.setVisibleItems(7);
                timeWheel.setCyclic(true);
                timeAlertView.addExtView(tiemView);
                timeAlertView.show();
                break;
        }
    }

    /**
     * Asks the speed handler for its share entries and opens the first entry's pkgn link with the
     * title "PK概念". A reply of "0", an empty list or a failed request opens nothing.
     */
    private void getShareUrl() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "GetAll");
        OkHttpUtils.post()
                .url("http://api.example/ashx/speedHandler.ashx")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String s) {
                if (!s.equals("0")) {
                    // A TypeToken keeps the ArrayList<ShareModel> element type, which a plain
                    // class literal would lose to erasure.
                    Type type = new TypeToken<ArrayList<ShareModel>>() {
                    }.getType();
                    ArrayList<ShareModel> models = new Gson().fromJson(s, type);
                    if (models != null && models.size() > 0) {
                        ShareModel shareModel = models.get(0);
                        Intent intent = new Intent(SetUpPkActivity.this, HomeBannerAty.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("linkurl", shareModel.getPkgn());
                        intent.putExtra("title", "PK概念");
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Required because this activity is passed as the listener to both AlertView sheets. Their
     * sheets have no buttons of their own, since the pickers carry their own OK.
     */
    @Override
    public void onItemClick(Object o, int position) {

    }

    /**
     * The first call builds, positions and shows the dialog. Later calls only show it again when
     * it is not already showing, so the wheel and its adapter come from that first build.
     */
    private void showPkTypeDialog() {

        if (dialog == null) {
            dialog = new Dialog(this, R.style.prompt_progress_dailog_dimenabled);
            View view = LayoutInflater.from(this).inflate(R.layout.wheel_pktype_picker, null);
            TextView ok = (TextView) view.findViewById(R.id.picker_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The label shows the type's name while styleStr takes its id, so the name is
                    // what the user sees and the id is what submit sends.
                    styleTv.setText(pkTypeModels.get(pktypeWheel.getCurrentItem()).getPname());
                    styleStr = pkTypeModels.get(pktypeWheel.getCurrentItem()).getId() + "";
                    // The type name decides the rows. "限时跑" hides both limit rows, so neither is
                    // validated and pkglCount is "0". "限公里" and every other name show only the
                    // distance row.
                    if (pkTypeModels.get(pktypeWheel.getCurrentItem()).getPname().equals("限时跑")) {
                        xztimeLl.setVisibility(View.GONE);
                        xzglLl.setVisibility(View.GONE);
                    } else if (pkTypeModels.get(pktypeWheel.getCurrentItem()).getPname().equals("限公里")) {
                        xztimeLl.setVisibility(View.GONE);
                        xzglLl.setVisibility(View.VISIBLE);
                    } else {
                        xztimeLl.setVisibility(View.GONE);
                        xzglLl.setVisibility(View.VISIBLE);
                    }
                }
            });
            initPKTypeData(view);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.x = 0;
            // Setting y to the display height with full width and wrapped height places the dialog
            // at the bottom edge, where main_menu_animstyle animates it.
            wl.y = getWindowManager().getDefaultDisplay().getHeight();

            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.onWindowAttributesChanged(wl);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private void initPKTypeData(View view) {
        pktypeWheel = (WheelView) view.findViewById(R.id.pktype_wheel);
        StringWheelAdapter adapter = new StringWheelAdapter(this, pkTypeModels);
        pktypeWheel.setViewAdapter(adapter);
        // Starts on the first type, non-cyclic, so the OK handler reads index 0 unless the user
        // scrolls.
        pktypeWheel.setCurrentItem(0);
        pktypeWheel.setCyclic(false);
    }
}
