/*
 * Shows the result of a finished run, or of a saved history entry, on a map screen, and uploads or
 * shares it. initData reads the run model and the mode from the launching Intent and fetches the
 * stored route by id. setLuXianTu draws that route and fills the distance, pace and speed views
 * from the RunMessageModel. The finish button opens a confirm dialog whose choice sets isLove and
 * requests a map screenshot; onMapScreenShot uploads the image and posts the run log through
 * getHttp, which checks the user's PK for this activity before opening HistoryActivity. The share
 * icon runs a separate chain: a screen capture is uploaded, a share page is requested, then the
 * share sheet opens.
 */
package com.example.ddb.ui.run;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.config.DDBApplication;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.model.ActiveModel;
import com.example.ddb.model.HistoryModel;
import com.example.ddb.model.LocationMessageModel;
import com.example.ddb.model.PkListModel;
import com.example.ddb.model.RunMessageModel;
import com.example.ddb.service.GpsService;
import com.example.ddb.util.CommonUtil;
import com.example.ddb.util.GsonUtil;
import com.example.ddb.util.ShareUtil;
import com.example.ddb.util.TimeUtil;
import com.example.ddb.util.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Layout is bound through xUtils annotations; the activity itself handles view clicks, the dialog
 * choice and the AMap screenshot callback.
 */
@ContentView(R.layout.activity_runfinish)
public class RunFinishActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, AMap.OnMapScreenShotListener {
    /**
     * Activity id sent as activeID with the run log; in mode 1 it is parsed from the active
     * model's id, otherwise from the "acId" extra.
     */
    private int acId;
    /**
     * Start time text that is shown on screen and sent as qstime with the run log.
     */
    private String starttimeStr;
    /**
     * Route points in order: the first and last entries place the start and end markers, and all
     * entries set the camera bounds.
     */
    private List<LatLng> polylineList = new ArrayList<LatLng>();
    private List<Integer> colors = new ArrayList<Integer>();
    @ViewInject(R.id.runfinish_mapfullscreen)
    private ImageView mapfullscreen;
    @ViewInject(R.id.runfinish_lovecountLl)
    private LinearLayout lovecountLl;
    @ViewInject(R.id.tv_ax)
    private TextView tv_ax;
    @ViewInject(R.id.tv_pk)
    private TextView tv_pk;
    /**
     * Whether the map is in full-screen mode; the full-screen icon toggles it.
     */
    private boolean isfull = false;
    @ViewInject(R.id.runfinish_messageLl)
    private LinearLayout messageLl;
    private MapView mapView;
    private AMap aMap;
    private BitmapDescriptor start;
    private BitmapDescriptor end;
    private Marker startMarker;
    private Marker endMarker;
    @ViewInject(R.id.runfinish_starttime)
    private TextView starttime;
    @ViewInject(R.id.runfinish_lovecount)
    private TextView lovecount;
    @ViewInject(R.id.runfinish_gl)
    private TextView gl;
    @ViewInject(R.id.runfinish_cal)
    private TextView cal;
    @ViewInject(R.id.runfinish_time)
    private TextView time;
    @ViewInject(R.id.runfinish_pace)
    private TextView pace;
    @ViewInject(R.id.runfinish_hbdown)
    private TextView hbdown;
    @ViewInject(R.id.runfinish_maxspeed)
    private TextView maxspeed;
    @ViewInject(R.id.runfinish_shisu)
    private TextView shisu;
    @ViewInject(R.id.runfinish_pjsd)
    private TextView pjsu;
    @ViewInject(R.id.runfinish_bottom)
    private Button finishBt;
    private AlertView alertView1;
    private AlertView alertView2;
    /**
     * Set only when type is 1; historyModel below is set only for other types.
     */
    private ActiveModel activeModel;
    private HistoryModel historyModel;
    private RunMessageModel model;
    private Object http;
    /**
     * Screen mode from the "type" extra, 1 by default. Mode 1 shows the upload button and reads
     * live-run extras; any other value reads history extras.
     */
    private int type;
    /**
     * Set from the confirm dialog and read in onMapScreenShot to choose which lovecount is sent.
     */
    private boolean isLove;
    private int lovecountnum;
    private LoadingDialog loadingDialog;
    private File screenPhoto;
    private String avgSpeed;
    private double currentSpeed;
    /**
     * From the "limitspeed" extra in mode 1. When it is set together with isLove, the run log is
     * not posted.
     */
    private boolean islimitspeed;

    @Override
    public void setView(Bundle savedInstanceState) {
        // Must run before any view is used, because the annotated fields stay null until it fills
        // them.
        x.view().inject(this);
        initTitleBar();
        setRightImg(R.mipmap.ic_medal_share);
        setRightImgVisibility(View.VISIBLE);
        mapView = (MapView) findViewById(R.id.runfinish_mapView);
        // Forwards the saved state to the map; onResume, onPause and onDestroy below forward the
        // rest of the lifecycle.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        start = BitmapDescriptorFactory.fromResource(R.drawable.amap_start);
        end = BitmapDescriptorFactory.fromResource(R.drawable.amap_end);
        loadingDialog = new LoadingDialog(this, "正在上传。。。。");
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Asks the run-log handler (action WhereID) for the saved record whose id comes from the "id"
     * extra, 0 if absent. If a list comes back, model is replaced with the RunResult of its first
     * entry and the route is redrawn. A "0" reply or a failed request leaves model as it was read
     * from the Intent.
     */
    private void getLuXian() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "WhereID");
        params.put("id", getIntent().getIntExtra("id", 0) + "");
        OkHttpUtils.post().url("http://api.example/ashx/UserRunLogHandler.ashx").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String s) {
                if (!s.equals("0")) {
                    List<HistoryModel> historyModels = GsonUtil.getList(HistoryModel.class, s);
                    if (historyModels != null) {
                        // Overwrites the model taken from the Intent, so the views that
                        // setLuXianTu fills now reflect the server copy.
                        model = new Gson().fromJson(historyModels.get(0).getRunResult(), RunMessageModel.class);
                        setLuXianTu();
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        model = (RunMessageModel) getIntent().getSerializableExtra("data");
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            finishBt.setVisibility(View.VISIBLE);
        } else {
            finishBt.setVisibility(View.GONE);
        }
        getLuXian();
        if (type == 1) {
            setLuXianTu();
            activeModel = (ActiveModel) getIntent().getSerializableExtra("acdata");
            setTitleBarTitle(activeModel.getAcname());
            acId = Integer.parseInt(activeModel.getId());
            currentSpeed = getIntent().getDoubleExtra("currentSpeed", 0);
            avgSpeed = getIntent().getStringExtra("avgSpeed");
            // Love values arrive as strings here, so a missing or non-numeric extra throws. For
            // example, "3" and "2" show 3 and 2 and a total of 5.
            int ax = Integer.parseInt(getIntent().getStringExtra("hdaixin"));
            int pk = Integer.parseInt(getIntent().getStringExtra("pkaixin"));
            tv_ax.setText("运动爱心值：" + ax);
            tv_pk.setText("PK爱心值：" + pk);
            lovecount.setText((ax + pk) + "");
            starttimeStr = getIntent().getStringExtra("starttime");
            islimitspeed = getIntent().getBooleanExtra("limitspeed", false);
        } else {
            historyModel = (HistoryModel) getIntent().getSerializableExtra("historyModel");
            setTitleBarTitle(historyModel.getAcname());
            acId = Integer.parseInt(getIntent().getStringExtra("acId"));
            starttimeStr = getIntent().getStringExtra("qstime");
            tv_ax.setText("运动爱心值：" + getIntent().getIntExtra("ax", 0));
            tv_pk.setText("PK爱心值：" + getIntent().getIntExtra("pk", 0));
            // In history mode the total is taken from the "lovecount" extra instead of being
            // summed.
            lovecountnum = Integer.parseInt(getIntent().getStringExtra("lovecount"));
            lovecount.setText(lovecountnum + "");
        }
        starttime.setText(starttimeStr);
        time.setText(TimeUtil.getTime(model.getRunTime()));
        hbdown.setText(model.getHeight());
    }

    /**
     * Maps a type of 1 to 4 to a fixed ARGB value. Any other type keeps the initial value, which
     * is the same as for type 1.
     */
    private int codeColor(int type) {
        int color = 0xff00ff00;
        switch (type) {
            case 1:
                color = 0xff00ff00;
                break;
            case 2:
                color = 0xffff0000;
                break;
            case 3:
                color = 0xffc6f53c;
                break;
            case 4:
                color = 0xffdf9a2e;
                break;
            default:
                break;
        }
        return color;
    }

    private List<LocationMessageModel> locationMessageModels = new ArrayList<LocationMessageModel>();

    /**
     * Parses the JSON location list from the model and draws one segment for each pair of
     * neighboring points. It then places the markers, fits the camera, and fills the distance,
     * pace, calorie and speed views. Each segment's width comes from its later point: width 1
     * gives 15, any other value gives 25.
     */
    private void setLuXianTu() {
        String locationmessage = model.getLocationmessage();
        locationMessageModels = GsonUtil.getList(LocationMessageModel.class, locationmessage);
        if (locationMessageModels.size() > 0) {
            // Stops one short of the end because each pass joins point i to point i+1. With a
            // single point no segment is drawn and polylineList stays empty, so no markers appear.
            for (int i = 0; i < locationMessageModels.size() - 1; i++) {
                LatLng latLng = new LatLng(locationMessageModels.get(i).getLatitude(), locationMessageModels.get(i).getLongitutde());
                LatLng nextLatLng = new LatLng(locationMessageModels.get(i + 1).getLatitude(), locationMessageModels.get(i + 1).getLongitutde());
                int col = locationMessageModels.get(i + 1).getColor();
                int width = locationMessageModels.get(i + 1).getWidth();
                int widthLie = 15;
                if (width == 1) {
                    widthLie = 15;
                } else {
                    widthLie = 25;
                }
                aMap.addPolyline(new PolylineOptions().add(latLng, nextLatLng).color(0xfffd4047).useGradient(true).width(widthLie));
                // The first point is added only on the first pass; every pass adds the next point.
                // So three locations p0, p1, p2 yield the list p0, p1, p2 with no duplicates.
                if (i == 0) {
                    polylineList.add(latLng);
                }
                polylineList.add(nextLatLng);
            }
        }
        if (polylineList.size() > 0) {
            startMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(polylineList.get(0)).icon(start));
            endMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(polylineList.get(polylineList.size() - 1)).icon(end));
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < polylineList.size(); i++) {
                builder.include(polylineList.get(i));
            }
            final LatLngBounds latlngbounds = builder.build();
            // The camera fit is posted to run one second later, with 20 pixels of padding around
            // the route bounds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latlngbounds, 20));
                }
            }, 1000);
        }
        // Distance is treated as kilometers in text form; parseDouble throws if the text is not
        // numeric.
        gl.setText(String.format("%.2f", Double.parseDouble(model.getDistance())));
        if (Double.valueOf(model.getDistance()) == 0) {
            pace.setText("0.00");
        } else {
            // Pace is the run time in seconds converted to minutes, divided by the distance. For
            // example, 1800 s over "5.00" gives 30 / 5 = 6.00.
            pace.setText(new DecimalFormat("0.00").format(model.getRunTime() / 60.0 / Double.valueOf(model.getDistance())));
        }
        cal.setText(model.getCalorie());
        // Unlike the numeric zero test above, this test compares text, so only the exact string
        // "0.00" shows dashes.
        if (model.getDistance().equals("0.00")) {
            shisu.setText("--");
            maxspeed.setText("--");
        } else {
            double newmaxspeed = 0;
            double lastShisu = 0;
            // Each location stores the meters and seconds of its segment, and its speed is km
            // divided by hours. For example, 500 m in 180 s gives 0.5 / 0.05 = 10.00. The last
            // value becomes the current speed and the largest becomes the maximum; a time of 0
            // gives Infinity under floating-point division.
            for (int j = 0; j < locationMessageModels.size(); j++) {
                double distance = locationMessageModels.get(j).getDistance() / 1000.0;
                int sec = locationMessageModels.get(j).getTime();
                double shisu1 = distance / (sec / 3600.0f);
                lastShisu = shisu1;
                if (shisu1 > newmaxspeed) {
                    newmaxspeed = shisu1;
                }
            }
            double d = Double.parseDouble(model.getDistance());
            // Average speed is total distance over total hours, so 5 km in 1800 s gives 10.00.
            pjsu.setText(String.format("%.2f", d / (model.getRunTime() / 3600.0f)));
            shisu.setText(String.format("%.2f", lastShisu));
            maxspeed.setText(String.format("%.2f", newmaxspeed));
        }
    }

    @Override
    public void setListener() {
        finishBt.setOnClickListener(this);
        mapfullscreen.setOnClickListener(this);
        // imgRight is the title-bar share icon that setView makes visible.
        imgRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.runfinish_bottom:
                // The dialog reports its choice to onItemClick, since this activity is passed as
                // its listener.
                alertView1 = new AlertView("温馨提示", "是否作为爱心数据上传?", "否", null, new String[]{"是"}, this, AlertView.Style.Alert, this);
                alertView1.show();
                break;
            case R.id.runfinish_mapfullscreen:
                // Leaving full screen brings the finish button back only in mode 1, because it is
                // never shown in other modes.
                if (isfull) {
                    lovecountLl.setVisibility(View.VISIBLE);
                    messageLl.setVisibility(View.VISIBLE);
                    if (type == 1) {
                        finishBt.setVisibility(View.VISIBLE);
                    }
                    isfull = false;
                } else {
                    lovecountLl.setVisibility(View.GONE);
                    messageLl.setVisibility(View.GONE);
                    finishBt.setVisibility(View.GONE);
                    isfull = true;
                }
                break;
            // Share branch: shows the loading dialog, saves a screen capture to a file and uploads
            // it. postImgtoNet and getShareUrl dismiss the dialog on each of their paths.
            case R.id.iv_hint_dot:
                loadingDialog.show();
                screenPhoto = CommonUtil.saveCurrentImage(this);
                postImgtoNet();
                break;
        }
    }

    /**
     * Uploads screenPhoto as the multipart field "file" and passes the reply, taken as the
     * uploaded image address, on to getShareUrl.
     */
    private void postImgtoNet() {
        OkHttpUtils.post().url("http://api.example/ashx/ImgUploadHandler.ashx").addFile("file", screenPhoto.getName(), screenPhoto).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                loadingDialog.dismiss();
                Toast.makeText(RunFinishActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(final String response) {
                getShareUrl(response);
            }
        });
    }

    /**
     * The image address is appended to the share-page query without encoding. On success, the
     * share sheet gets the activity name and description from whichever model the mode set, plus
     * the image address rather than the page reply.
     */
    private void getShareUrl(final String imageUrl) {
        OkHttpUtils.get().url("http://api.example/fenxiang.aspx?img=" + imageUrl).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                loadingDialog.dismiss();
                Toast.makeText(RunFinishActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                if (type == 1) {
                    ShareUtil.showShareSanFang(RunFinishActivity.this, activeModel.getAcname(), activeModel.getAcDesc(), imageUrl, null, 1);
                } else {
                    ShareUtil.showShareSanFang(RunFinishActivity.this, historyModel.getAcname(), historyModel.getAcDesc(), imageUrl, null, 1);
                }
            }
        });
    }

    @Override
    public void onItemClick(Object o, int i) {
        // Whatever item is reported, the dialog is shown and a screenshot is requested. Only a
        // choice other than cancel on alertView1 sets isLove, which onMapScreenShot reads later.
        loadingDialog.show();
        aMap.getMapScreenShot(this);
        if (o.equals(alertView1) && i != AlertView.CANCELPOSITION) {
            isLove = true;
        } else {
            isLove = false;
        }
    }

    /**
     * Posts the run log, then looks up the user's PK entry for this activity. A "2" reply ends
     * with a failure toast; a "3" reply shows a notice and then continues like any other reply. It
     * uses activeModel, which only mode 1 sets, and the button that leads here is shown only in
     * that mode.
     */
    public void getHttp(Map<String, String> params) {
        OkHttpUtils.post().url("http://api.example/ashx/UserRunLogHandler.ashx").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(final String s) {
                if (s.equals("2")) {
                    loadingDialog.dismiss();
                    ToastUtil.showToast(RunFinishActivity.this, "上传失败");
                } else {
                    if (s.equals("3")) {
                        ToastUtil.showToast(RunFinishActivity.this, "您今天运动已达到限时时间，之后的运动将不产生爱心值");
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "pkBMuserIDzzjx");
                    params.put("activeID", activeModel.getId());
                    params.put("userID", mApplication.mUser.getId() + "");
                    OkHttpUtils.post().url("http://api.example/ashx/PkListJoinHandler.ashx").params(params).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            startActivity(new Intent(RunFinishActivity.this, HistoryActivity.class));
                            finish();
                        }

                        @Override
                        public void onResponse(String s) {
                            // Every branch below ends by opening HistoryActivity and finishing,
                            // including request errors and date parse failures. Only when the
                            // first PK has pks 0 and getPkType returns 2 does it first send a
                            // pkBMjiesan request for that PK.
                            if (s.equals("0")) {
                                startActivity(new Intent(RunFinishActivity.this, HistoryActivity.class));
                                finish();
                            } else {
                                List<PkListModel> newMyPkListData= GsonUtil.getList(PkListModel.class,s);
                                // Only the first entry of the returned list is examined.
                                if (newMyPkListData != null) {
                                    if (newMyPkListData.get(0).getPks() == 0) {
                                        try {
                                            if (TimeUtil.getPkType(newMyPkListData.get(0).getPstime(), newMyPkListData.get(0).getPetime()) == 2) {
                                                //解散该PK
                                                OkHttpUtils.post().url("http://api.example/ashx/PkListJoinHandler.ashx").addParams("action", "pkBMjiesan")
                                                        .addParams("pkID", newMyPkListData.get(0).getPkID()).addParams("userID", mApplication.mUser.getId()+"").build().execute(new StringCallback() {
                                                    @Override
                                                    public void onError(Call call, Exception e) {
                                                        startActivity(new Intent(RunFinishActivity.this, HistoryActivity.class));
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onResponse(String response) {
                                                        startActivity(new Intent(RunFinishActivity.this, HistoryActivity.class));
                                                        finish();
                                                    }
                                                });
                                            } else {
                                                startActivity(new Intent(RunFinishActivity.this, HistoryActivity.class));
                                                finish();
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                            startActivity(new Intent(RunFinishActivity.this, HistoryActivity.class));
                                            finish();
                                        }
                                    } else {
                                        startActivity(new Intent(RunFinishActivity.this, HistoryActivity.class));
                                        finish();
                                    }
                                } else {
                                    startActivity(new Intent(RunFinishActivity.this, HistoryActivity.class));
                                    finish();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    private File mapPicFile;

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

        try {
            mapPicFile = new File(Environment.getExternalStorageDirectory() + "/test_" + sdf.format(new Date()) + ".png");
            FileOutputStream fos = new FileOutputStream(mapPicFile);
            boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            OkHttpUtils.post().url("http://api.example/ashx/ImgUploadHandler.ashx").addFile("file", mapPicFile.getName(), mapPicFile).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    loadingDialog.dismiss();
                }

                @Override
                public void onResponse(String response) {
                    //0 为失败，否则返回图片地址
                    Log.i("TAG", response);
                    // A "0" reply marks a failed upload; any other reply is taken as the stored
                    // image address and sent as urlimg.
                    if (response.equals("0")) {
                        loadingDialog.dismiss();
                    } else {
                        Map<String, String> params = new HashMap<>();
                        params.put("action", "Insert");
                        params.put("uid", DDBApplication.getInstance().mUser.getId() + "");
                        params.put("result", new Gson().toJson(model));
                        params.put("qstime", starttimeStr);
                        params.put("urlimg", response);
                        if (isLove) {
                            // A love upload from a run flagged by the speed limit shows a notice
                            // and finishes without posting the run log. A non-love upload is
                            // posted with lovecount 0 even when the run is flagged.
                            if (islimitspeed) {
                                ToastUtil.showToast(RunFinishActivity.this,"我们提倡参与第一，公平竞技，系统检测到此次运动记录因为GPS飘逸或者超速，结果将不被记录为历史数据，不产生个人积分，不记入排行榜、PK等相关排名计算。");
                                finish();
                            } else {
                                params.put("activeID", acId + "");
                                params.put("lovecount", 1 + "");
                                getHttp(params);
                            }
                        } else {
                            params.put("activeID", acId + "");
                            params.put("lovecount", 0 + "");
                            getHttp(params);
                        }
                    }
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            loadingDialog.dismiss();
        }
    }

    /**
     * Only the one-argument overload above does any work.
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap, int i) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Destroying this screen also stops GpsService.
        stopService(new Intent(this, GpsService.class));
    }
}
