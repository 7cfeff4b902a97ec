/*
 * Runs the live run screen. A one-second Handler first counts down three seconds and then counts
 * running time. A BroadcastReceiver takes position fixes, converts them to map coordinates, adds
 * each step of at least 8 m to the distance, draws it as a polyline segment and saves the whole
 * track through RunMessageDao after every accepted point. Three display slots each show one metric
 * from names2, recomputed by updateUI from the shared counters selectdistance and usedtimes and
 * from lastDistance/lastUsedTime at the last accepted point. Voice prompts are lists of raw sound
 * ids played in turn through onCompletion. Confirming the end dialog uploads the summary and, on a
 * reply other than "0", opens RunFinishActivity.
 */
package com.example.ddb.ui.run;

import android.animation.ArgbEvaluator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.config.DDBApplication;
import com.example.ddb.dao.RunMessageDao;
import com.example.ddb.dialog.DisPlayDialog;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.dialog.SettingDialog;
import com.example.ddb.model.ActiveModel;
import com.example.ddb.model.DisPlayModel;
import com.example.ddb.model.LimitSpeed;
import com.example.ddb.model.LocationMessageModel;
import com.example.ddb.model.RunMessageModel;
import com.example.ddb.service.GpsService;
import com.example.ddb.ui.sports.ReleaseActivity;
import com.example.ddb.util.GsonUtil;
import com.example.ddb.util.PlayerMediaUtil;
import com.example.ddb.util.SharePreUtil;
import com.example.ddb.util.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.PathUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 正在跑步的activity
 */
@ContentView(R.layout.activity_running)
public class RunningActivity extends BaseActivity implements AMapLocationListener, View.OnClickListener, OnItemClickListener, MediaPlayer.OnCompletionListener, SettingDialog.MyOnClickListener, AMap.OnMapScreenShotListener {
    @ViewInject(R.id.running_pauseBt)
    private ImageView pauseBt;//暂停跑步的按钮
    @ViewInject(R.id.running_continueBt)
    private ImageView continueBt;//继续跑步的按钮
    @ViewInject(R.id.running_endBt)
    private ImageView endBt;//结束跑步的按钮
    @ViewInject(R.id.running_display1)
    private LinearLayout display1Ll;//显示内容布局1的按钮
    @ViewInject(R.id.running_display2)
    private LinearLayout display2Ll;//显示内容布局2的按钮
    @ViewInject(R.id.running_display3)
    private LinearLayout display3Ll;//显示内容布局3的按钮
    @ViewInject(R.id.running_display1_nameTv)
    private TextView displayname1;//显示内容的标签1
    @ViewInject(R.id.running_display2_nameTv)
    private TextView displayname2;//显示内容的标签2
    @ViewInject(R.id.running_display3_nameTv)
    private TextView displayname3;//显示内容的标签3
    @ViewInject(R.id.running_display1_valueTv)
    private TextView displayvalue1;//显示内容的值1
    @ViewInject(R.id.running_display2_valueTv)
    private TextView displayvalue2;//显示内容的值2
    @ViewInject(R.id.running_display3_valueTv)
    private TextView displayvalue3;//显示内容的值3
    @ViewInject(R.id.running_display_ll)
    private LinearLayout displayll;//显示内容的层布局
    @ViewInject(R.id.running_huatiqiang)
    private ImageView huatiqiang;//画图墙的按钮
    @ViewInject(R.id.running_careme)
    private ImageView caremeImg;//照相（上传跑步图片）的按钮
    @ViewInject(R.id.running_set)
    private ImageView setImg;//设置的按钮
    @ViewInject(R.id.running_lock)
    private ImageView lockImg;//锁屏的按钮
    @ViewInject(R.id.running_mapfullscreen)
    private ImageView mapfullscreen;//全屏按钮
    @ViewInject(R.id.running_countdowntime)
    private TextView countdownTimeTv;//倒计时的值
    @ViewInject(R.id.running_main)
    private LinearLayout main;//跑步过程的布局（包括底下按钮和那些）
    @ViewInject(R.id.running_bottom_rl)
    private FrameLayout bottomRl;//底下按钮的布局
    @ViewInject(R.id.running_lock1)
    private ImageView lock1_img;//锁屏的按钮1
    @ViewInject(R.id.running_lock_layout)
    private LinearLayout lock_layout;//锁屏的布局
    @ViewInject(R.id.running_mapLayout)
    private FrameLayout mapLl;//地图布局
    @ViewInject(R.id.running_pauseLL)
    private LinearLayout pauseLL;//暂停时候底下的layout_button
    /**
     * Read from the "data" extra. Its id goes into the local record, the upload and the photo
     * release screen, and its acRunType picks which speed limit applies.
     */
    private ActiveModel activeModel;//当前活动实体

    private AMap aMap;
    /**
     * Configured in setUpMap for a single high-accuracy fix. It is started only when no start
     * position arrives with the intent, and its one result places the initial marker in
     * onLocationChanged.
     */
    public AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption locationOption = null;
    private MapView mapView;

    private int countdownTime = 3;//倒计时（秒）
    private int usedtimes;//使用的时间（秒）
    /**
     * Only the receiver and the time counter check this flag; the handler keeps ticking while
     * paused, so pausing freezes usedtimes but not the loop.
     */
    private boolean isPause = true;//是否暂停（倒计时不算，算暂停状态）
    private boolean isfull = false;//是否全屏
    /**
     * Distance in metres at the last accepted point. Together with lastUsedTime it marks where the
     * latest segment starts, and pace, speed and the per-point record are all computed from that
     * segment.
     */
    private double lastDistance = 0;//上一步的距离
    /**
     * Held in metres; it is divided by 1000 wherever kilometres are shown or stored.
     */
    private double selectdistance;//已跑的距离
    private double currentSpeed;// 当前（瞬时）速度
    private int lastUsedTime = 0;//上一步使用的时长
    private boolean isFirst = true;//第一次定位
    /**
     * Distance in metres at the last distance-based voice prompt; the next prompt fires once the
     * run has gone a full broadcast interval past it.
     */
    private double oldDistance = 0;
    /**
     * Every accepted point of the run, in order. It is serialized with Gson into the local record
     * after each point and into the upload at the end, and it is rebuilt from the "locationdata"
     * extra when a saved run is continued.
     */
    private List<LocationMessageModel> locationMessagelList = new ArrayList<>();
    private RunMessageDao runMessageDao;
    private RunMessageModel runMessageModel;
    private Marker startMarker;//初始点的标记
    private Marker myMarker;//我的当前的标记
    private LoadingDialog loadingDialog;
    private SettingDialog settingDialog;

    /**
     * Drives both the countdown and the running clock with message 1. Each call reschedules
     * itself, so one message is always pending until onDestroy removes it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Example: starting from 3, the ticks show 2 and 1, and the third tick reaches
                    // 0, clears isPause and reveals the run layout. That same tick already counts
                    // usedtimes as 1.
                    countdownTime--;
                    if (countdownTime == 0) {
                        isPause = false;
                        countdownTimeTv.setVisibility(View.GONE);
                        main.setVisibility(View.VISIBLE);
                    } else {
                        countdownTimeTv.setText(countdownTime + "");
                    }
                    // The countdown leaves isPause true, so time only counts after it ends and
                    // while the run is not paused.
                    if (!isPause) {
                        usedtimes++;
                        //语音播报
                        if (((String) SharePreUtil.getMessage(RunningActivity.this, "broadcast", "")).contains("分钟")) {
                            int broadcastTime = Integer.parseInt(((String) SharePreUtil.getMessage(RunningActivity.this, "broadcast", "")).replace("分钟", ""));
                            if (usedtimes > 0 && (Boolean) SharePreUtil.getMessage(RunningActivity.this, "isvoice", true) && usedtimes / 60.0 % broadcastTime == 0) {
                                getBroadCastMessage(usedtimes, selectdistance);
                            }
                        }

                        //时长计时
                        if (displayname1.getText().toString().equals("时长(秒)")) {
                            displayvalue1.setText(TimeUtil.getTime(usedtimes));
                        }
                        if (displayname2.getText().toString().equals("时长(秒)")) {
                            displayvalue2.setText(TimeUtil.getTime(usedtimes));
                        }
                        if (displayname3.getText().toString().equals("时长(秒)")) {
                            displayvalue3.setText(TimeUtil.getTime(usedtimes));
                        }
                    }
                    break;
            }
            // Rescheduled whatever the message did, giving a fixed one-second beat that also keeps
            // running while paused.
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    };

    /**
     * Labels offered for the display slots. updateUI and the handler compare slot titles to these
     * exact strings, so a changed label stops its value from updating.
     */
    public String[] names2 = new String[]{"距离(公里)", "时长(秒)", "配速(分钟/公里)", "最大速度(公里/时)", "时速(公里/时)", "平均速度(公里/时)", "卡路里(大卡)", "海拔(米)", "海拔上升(米)"};
    private BitmapDescriptor start;
    private BitmapDescriptor my;
    private int speed;
    private String starttime;//开始时间
    private LatLng lastLatLng;//上一步的经纬度
    private double altitude;//当前海拔
    /**
     * Formatted km/h text of the last average-speed refresh; it is handed to the finish screen as
     * it stands and stays empty if that metric was never shown.
     */
    private String avgSpeed = "";
    /**
     * Recomputed only when the hourly-speed metric is refreshed. It compares the latest segment
     * speed with the limit for the activity's run type and is passed on to the finish screen.
     */
    private boolean islimitSpeed = false;
    private String limitSpeed;
    private String qXLimitSpeed;
    private boolean ispks;
    private String stime;// 开始时间
    private String etime;// 终止时间
    private int pkgl;
    /**
     * Compared in metres (sygl * 1000) with the running distance in addNewPoint to choose the
     * segment width.
     */
    private double sygl;//剩余公里
    /**
     * Restored track points, drawn once as a single polyline in setData; new segments are drawn
     * separately in addNewPoint.
     */
    private List<LatLng> polylineList = new ArrayList<>();
    /**
     * One entry per restored segment: the stored color flag of every point after the first.
     */
    private List<Integer> colors = new ArrayList<>();
    private File screenPhoto;
    private File cameraFile;
    private double maxspeed;
    private double lastaltitude;//上一步的海拔
    private double addaltitude;//累计的海拔上升
    private MediaPlayer mediaPlayer;
    /**
     * Read once in setData with "1公里" as default. The distance prompts in the receiver use this
     * cached copy, while the minute prompts read the preference every tick.
     */
    private String broadcat;

    /**
     * Width flag stored with each point: 1 for a 15-px segment, 2 for a 25-px one.
     */
    private int width = 1;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        initMap();
        loadingDialog = new LoadingDialog(this, "正在上传数据.....");
        setData();
        IntentFilter filter = new IntentFilter();
        filter.addAction("locationmessage");
        filter.addAction("gpsmessage");
        filter.addAction("GpsStatusNum");
        // Android 13 and later accept an export flag; RECEIVER_NOT_EXPORTED lets only broadcasts
        // from this app reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        initView();
    }

    private void initView() {

        // Applies the dark-mode, auto-lock and keep-screen-on flags held by the application object
        // once at start; myOnClickListener reapplies dark mode and screen light when they change
        // in the settings dialog.
        if (mApplication.isdarkmode) {
            displayll.setBackgroundColor(getResources().getColor(R.color.color_dark));
            bottomRl.setBackgroundColor(getResources().getColor(R.color.color_dark));
            displayvalue1.setTextColor(Color.WHITE);
            displayvalue2.setTextColor(Color.WHITE);
            displayname1.setTextColor(Color.WHITE);
            displayname2.setTextColor(Color.WHITE);
            displayvalue3.setTextColor(Color.WHITE);
            displayname3.setTextColor(Color.WHITE);

        } else {
            displayll.setBackgroundColor(Color.WHITE);
            bottomRl.setBackgroundColor(Color.WHITE);
            displayvalue1.setTextColor(getResources().getColor(R.color.color_dark));
            displayvalue2.setTextColor(getResources().getColor(R.color.color_dark));
            displayname1.setTextColor(getResources().getColor(R.color.color_dark));
            displayname2.setTextColor(getResources().getColor(R.color.color_dark));
            displayvalue3.setTextColor(getResources().getColor(R.color.color_dark));
            displayname3.setTextColor(getResources().getColor(R.color.color_dark));
        }

        // With auto-lock on, the run starts with the lock overlay and unlock button showing,
        // though the display slots stay enabled until the lock button is used.
        if (mApplication.isautolock) {
            lock_layout.setVisibility(View.VISIBLE);
            lock1_img.setVisibility(View.VISIBLE);
        } else {
            lock_layout.setVisibility(View.GONE);
            lock1_img.setVisibility(View.GONE);
        }

        if (mApplication.isscreenlight) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }
    }

    private void setData() {
        runMessageDao = new RunMessageDao();
        // The four extras below are read only in this mode and only steer the segment width in
        // addNewPoint.
        ispks = getIntent().getBooleanExtra("ispk", false);
        if (ispks) {
            stime = getIntent().getStringExtra("stime");
            etime = getIntent().getStringExtra("etime");
            pkgl = getIntent().getIntExtra("pkgl", 0);
            sygl = getIntent().getDoubleExtra("sygl", 0);
        }
        activeModel = (ActiveModel) getIntent().getSerializableExtra("data");
        // Minute-resolution start time; it is uploaded as "qstime" and handed to the finish
        // screen.
        starttime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());

        start = BitmapDescriptorFactory.fromResource(R.drawable.amap_start);
        my = BitmapDescriptorFactory.fromResource(R.mipmap.ic_history_detail_star);

        countdownTimeTv.setText(countdownTime + "");
        // The first tick comes one second later, so the initial "3" stays visible for a full
        // second.
        startTime();

        broadcat = (String) SharePreUtil.getMessage(this, "broadcast", "1公里");
        runMessageModel = (RunMessageModel) getIntent().getSerializableExtra("locationdata");
        if (runMessageModel != null) {
            // The saved distance is a kilometre string with two decimals, so "2.35" becomes 2350
            // m. The saved run time continues counting from where it stopped.
            selectdistance = Double.valueOf(runMessageModel.getDistance()) * 1000;
            usedtimes = runMessageModel.getRunTime();
            updateUI();

            String location = runMessageModel.getLocationmessage();
            // An empty saved track is kept as the JSON text "[]"; skipping it keeps the empty list
            // created with the field.
            if (!location.equals("[]")) {
                locationMessagelList = new Gson().fromJson(location, new TypeToken<List<LocationMessageModel>>() {
                }.getType());
            }
        }

        // A restored track gets its start marker at the first saved point, and every point becomes
        // part of the single polyline drawn below.
        if (locationMessagelList.size() > 0) {
            startMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(locationMessagelList.get(0).getLatitude(), locationMessagelList.get(0).getLongitutde())).icon(start));
            for (int i = 0; i < locationMessagelList.size(); i++) {
                LatLng latLng = new LatLng(locationMessagelList.get(i).getLatitude(), locationMessagelList.get(i).getLongitutde());
                polylineList.add(latLng);
                if (i > 0) {
                    colors.add(locationMessagelList.get(i).getColor());
                }
            }
        }
        // A non-zero start position from the intent is treated as raw GPS and converted to map
        // coordinates before the marker is placed. Otherwise the one-shot client provides the
        // position through onLocationChanged.
        Double lat = getIntent().getDoubleExtra("lat", 0.0);
        Double longt = getIntent().getDoubleExtra("longt", 0.0);
        if (lat != 0.0 && longt != 0.0) {
            LatLng latLng = new LatLng(lat, longt);
            CoordinateConverter coordinateConverter = new CoordinateConverter(this);
            coordinateConverter.from(CoordinateConverter.CoordType.GPS);
            coordinateConverter.coord(latLng);
            latLng = coordinateConverter.convert();

            myMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(latLng).icon(my));
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 0, 3)));
        } else {
            mLocationClient.startLocation();
        }
        // Draws the restored track, or an empty line when there is none; live segments are added
        // one at a time later.
        aMap.addPolyline(new PolylineOptions().addAll(polylineList).width(20));

        // 获取限速值
        Map<String, String> param = new HashMap<String, String>();
        // Fetches the speed limits in the background. Until the reply arrives, limitSpeed and
        // qXLimitSpeed stay null and islimitSpeed is always false.
        param.put("action", "GetAll");
        OkHttpUtils.post().url("http://api.runapp.example/ashx/speedHandler.ashx").params(param).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String s) {
                        // Only the first returned entry is used: its limit field serves run type 0
                        // and its qxlimit field serves run type 1.
                        List<LimitSpeed> limitSpeeds = GsonUtil.getList(LimitSpeed.class, s);
                        limitSpeed = limitSpeeds.get(0).getLimit();
                        qXLimitSpeed = limitSpeeds.get(0).getQxlimit();
                    }
                });

    }


    private void startTime() {
        // Posts the first message 1, starting the loop that the handler then keeps alive.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * 初始化高德地图
     */
    private void initMap() {
        // aMap is set only here, so the map settings and location client are created once.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * 定位相关设置
     */
    private void setUpMap() {

        aMap.getUiSettings().setZoomControlsEnabled(false);
        //配置定位
        mLocationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One fix only: the client is used to place the first marker, while fixes during the run
        // come through the broadcast receiver.
        locationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(locationOption);
        mLocationClient.setLocationListener(this);
    }


    @Override
    public void initData() {

    }

    @Override
    public void setListener() {

        pauseBt.setOnClickListener(this);
        continueBt.setOnClickListener(this);
        endBt.setOnClickListener(this);
        display1Ll.setOnClickListener(this);
        display2Ll.setOnClickListener(this);
        display3Ll.setOnClickListener(this);
        caremeImg.setOnClickListener(this);
        huatiqiang.setOnClickListener(this);
        lockImg.setOnClickListener(this);
        setImg.setOnClickListener(this);
        mapfullscreen.setOnClickListener(this);
        lock1_img.setOnClickListener(this);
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending message ends the one-second loop so it cannot touch the views
        // after destroy; the receiver is unregistered to match its registration in setView.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
        mapView.onDestroy();

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            LatLng latLng = new LatLng(aMapLocation.getLatitude(),
                    aMapLocation.getLongitude());
            if (myMarker == null) {
                myMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(latLng).icon(my));
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 18, 0, 3)));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.running_mapfullscreen:
                // Full screen hides the metric panel and the bottom buttons, leaving the map; a
                // second tap brings both back.
                if (isfull) {
                    displayll.setVisibility(View.VISIBLE);
                    bottomRl.setVisibility(View.VISIBLE);
                    isfull = false;
                } else {
                    displayll.setVisibility(View.GONE);
                    bottomRl.setVisibility(View.GONE);
                    isfull = true;
                }
                break;
            case R.id.running_display1:
                // Each slot picker swaps instead of duplicating. If another slot already shows the
                // chosen metric, that slot takes over this slot's old title and value. The chosen
                // metric is then computed into this slot by name before its title is set, so the
                // duration metric shows the old value until the next tick.
                new DisPlayDialog(this, new DisPlayDialog.DisplayData() {
                    @Override
                    public void showData(DisPlayModel disPlayModel, String[] names1, int position) {
                        if (displayname2.getText().toString().contains(disPlayModel.getName())) {
                            displayname2.setText(displayname1.getText().toString());
                            displayvalue2.setText(displayvalue1.getText().toString());
                        }
                        if (displayname3.getText().toString().contains(disPlayModel.getName())) {
                            displayname3.setText(displayname1.getText().toString());
                            displayvalue3.setText(displayvalue1.getText().toString());
                        }
                        updateUI(names1[position], displayvalue1);
                        displayname1.setText(names1[position]);
                    }
                });

                break;
            case R.id.running_display2:
                new DisPlayDialog(this, new DisPlayDialog.DisplayData() {
                    @Override
                    public void showData(DisPlayModel disPlayModel, String[] names1, int position) {
                        if (displayname1.getText().toString().contains(disPlayModel.getName())) {
                            displayname1.setText(displayname2.getText().toString());
                            displayvalue1.setText(displayvalue2.getText().toString());
                        }
                        if (displayname3.getText().toString().contains(disPlayModel.getName())) {
                            displayname3.setText(displayname2.getText().toString());
                            displayvalue3.setText(displayvalue2.getText().toString());
                        }
                        updateUI(names1[position], displayvalue2);
                        displayname2.setText(names1[position]);
                    }
                });

                break;
            case R.id.running_display3:
                new DisPlayDialog(this, new DisPlayDialog.DisplayData() {
                    @Override
                    public void showData(DisPlayModel disPlayModel, String[] names1, int position) {

                        if (displayname2.getText().toString().contains(disPlayModel.getName())) {
                            displayname2.setText(displayname3.getText().toString());
                            displayvalue2.setText(displayvalue3.getText().toString());
                        }
                        if (displayname1.getText().toString().contains(disPlayModel.getName())) {
                            displayname1.setText(displayname3.getText().toString());
                            displayvalue1.setText(displayvalue3.getText().toString());
                        }
                        updateUI(names1[position], displayvalue3);
                        displayname3.setText(names1[position]);
                    }
                });

                break;
            case R.id.running_careme:
                selectPicFromCamera();
                break;
            case R.id.running_huatiqiang:
                // The map hands its bitmap to onMapScreenShot, which stacks it onto the rest of
                // the screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        aMap.getMapScreenShot(RunningActivity.this);
                    }
                }, 200);


                break;
            case R.id.running_lock:
                // Locking swaps the lock button for the unlock button, shows the lock layout and
                // disables only the three metric slots; running_lock1 undoes each step.
                lockImg.setVisibility(View.INVISIBLE);
                lock1_img.setVisibility(View.VISIBLE);
                lock_layout.setVisibility(View.VISIBLE);
                display1Ll.setEnabled(false);
                display2Ll.setEnabled(false);
                display3Ll.setEnabled(false);


                break;
            case R.id.running_set:
                // The dialog reports its clicks to myOnClickListener, and its broadcast label is
                // filled from the stored preference.
                settingDialog = new SettingDialog(this, RunningActivity.this);
                settingDialog.broadcastTv.setText((String) SharePreUtil.getMessage(this, "broadcast", ""));
                break;
            case R.id.running_pauseBt:
                doPause();
                break;
            case R.id.running_continueBt:
                doContinue();
                break;
            case R.id.running_endBt:
                if (mApplication.isvoice) {
                    new PlayerMediaUtil().PlayRawMusic(RunningActivity.this, R.raw.girl_run_end);
                }
                // "否" is the cancel button and "确定" the only other one, so any non-cancel position
                // in onItemClick means the user confirmed ending the run.
                new AlertView("温馨提示", "是否结束本次运动?", "否", null, new String[]{"确定"}, RunningActivity.this, AlertView.Style.Alert, RunningActivity.this).show();
                break;
            case R.id.running_lock1:
                lock_layout.setVisibility(View.GONE);
                lock1_img.setVisibility(View.GONE);
                lockImg.setVisibility(View.VISIBLE);
                display1Ll.setEnabled(true);
                display2Ll.setEnabled(true);
                display3Ll.setEnabled(true);

                break;
        }
    }

    protected void selectPicFromCamera() {
        // Without external storage the photo file cannot be created, so the camera is not opened.
        if (!EaseCommonUtils.isExitsSdcard()) {
            Toast.makeText(this, R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }

        // The photo path is the user name followed by the current milliseconds, which gives each
        // capture its own file.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), DDBApplication.getInstance().mUser.getUname() + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                2);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 returns a new broadcast interval under "result". It is stored as the
        // "broadcast" preference, which the handler reads every tick, and shown in the open
        // settings dialog.
        if (requestCode == 1001 && data != null) {
            if (settingDialog != null) settingDialog.broadcastTv.setText(data.getStringExtra("result"));
            SharePreUtil.putMessage(this, "broadcast", data.getStringExtra("result"));
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    if (cameraFile != null && cameraFile.exists()) {

                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void doContinue() {
        // Only the flag and the buttons change; the clock and receiver pick up the state on their
        // next tick or fix.
        isPause = false;
        pauseBt.setVisibility(View.VISIBLE);
        pauseLL.setVisibility(View.GONE);
        if (mApplication.isvoice) {
            new PlayerMediaUtil().PlayRawMusic(RunningActivity.this, R.raw.sport_continue);
        }
    }

    private void doPause() {
        isPause = true;
        pauseBt.setVisibility(View.GONE);
        pauseLL.setVisibility(View.VISIBLE);
        if (mApplication.isvoice) {
            new PlayerMediaUtil().PlayRawMusic(RunningActivity.this, R.raw.sport_pause);
        }
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fixes arriving while paused, including during the countdown, are dropped entirely:
            // no marker move, no distance and no stored point.
            if (intent.getAction().equals("locationmessage")) {
                if (!isPause) {
                    double lat = intent.getDoubleExtra("lat", 0);
                    double lont = intent.getDoubleExtra("long", 0);
                    altitude = intent.getDoubleExtra("altitude", 0);
                    // Only rises are summed, and a reading is skipped while the previous one is 0.
                    // Example: 50, 52, 51, 55 gives 2 + 4 = 6 m.
                    if (lastaltitude != 0 && altitude > lastaltitude) {
                        addaltitude += altitude - lastaltitude;
                    }
                    lastaltitude = altitude;
                    intent.getFloatExtra("speed", 0);
                    LatLng latLng = new LatLng(lat, lont);

                    // Fixes arrive as raw GPS coordinates and are converted into the map's
                    // coordinate system, so the distance and the drawn track use the same system
                    // as the markers.
                    CoordinateConverter coordinateConverter = new CoordinateConverter(RunningActivity.this);
                    coordinateConverter.from(CoordinateConverter.CoordType.GPS);
                    coordinateConverter.coord(latLng);
                    latLng = coordinateConverter.convert();
                    // The own-position marker is replaced on every fix instead of moved.
                    if (myMarker != null) {
                        myMarker.remove();
                    }

                    myMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(latLng).icon(my));

                    // On the first live fix the camera zooms to level 16 and a start marker is
                    // added unless a restored track already placed one; later fixes only pan the
                    // camera.
                    if (isFirst) {
                        if (startMarker == null) {
                            startMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(latLng).icon(start));
                        }
                        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 0, 3)));
                        isFirst = false;

                    } else {
                        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
                    }

                    // lastLatLng is set only by addNewPoint, so it holds the last accepted point
                    // and not the last fix. After a restore it is null, so the first live point is
                    // stored without a segment joining it to the restored track.
                    if (lastLatLng != null) {
                        boolean isSame = false;
                        if (lastLatLng.latitude == latLng.latitude && lastLatLng.longitude == latLng.longitude) {
                            isSame = true;
                        }
                        if (!isSame) {
                            double distance = AMapUtils.calculateLineDistance(latLng, lastLatLng);

                            // Steps under 8 m are ignored and lastLatLng stays put, so small moves
                            // build up until a fix lies at least 8 m from the last accepted point.
                            if (distance >= 8) {
                                selectdistance = selectdistance + distance;
                                //语音播报
                                if (broadcat.contains("公里")) {
                                    double broadcastNum = Double.parseDouble(broadcat.replace("公里", ""));
                                    // Example: "1公里" gives 1000 m, so a prompt plays once the
                                    // distance is at least 1000 m past oldDistance. oldDistance
                                    // only moves when voice is on, and with voice off it stays
                                    // where it was.
                                    if (selectdistance - oldDistance >= broadcastNum * 1000) {
                                        if (mApplication.isvoice) {
                                            getBroadCastMessage(usedtimes, selectdistance);
                                            oldDistance = selectdistance;
                                        }
                                    }
                                }
                                // Runs before lastDistance and lastUsedTime are reset, so pace and
                                // speed cover exactly this step; addNewPoint relies on the same
                                // order for the stored segment.
                                updateUI();

                                addNewPoint(latLng, altitude);

                                // Makes the point just added the start of the next segment.
                                lastUsedTime = usedtimes;
                                lastDistance = selectdistance;

                            }
                        }
                    } else {
                        // The very first accepted point has nothing to measure from; it is stored
                        // with no segment and becomes lastLatLng.
                        addNewPoint(latLng, altitude);
                    }
                }
            } else if (intent.getAction().equals("gpsmessage")) {
                // Status 0 or 1 is shown as a toast; other values are ignored.
                int status = intent.getIntExtra("open", 0);
                if (status == 0) {
                    Toast.makeText(RunningActivity.this, "GPS关闭", Toast.LENGTH_SHORT).show();
                } else if (status == 1) {
                    Toast.makeText(RunningActivity.this, "GPS打开", Toast.LENGTH_SHORT).show();
                }
            } else if (intent.getAction().equals("GpsStatusNum")) {
                intent.getIntExtra("num", 0);
            }
        }
    };

    /**
     * Refreshes all three slots with the metric each currently shows.
     */
    private void updateUI() {
        updateUI(displayname1.getText().toString(), displayvalue1);
        updateUI(displayname2.getText().toString(), displayvalue2);
        updateUI(displayname3.getText().toString(), displayvalue3);
    }


    /**
     * Computes the value for one metric label into the given view. Distance and average speed use
     * the run totals, while pace and the two speed metrics use only the latest segment since
     * lastDistance and lastUsedTime. An unmatched label, such as the duration, leaves the view
     * unchanged.
     */
    public void updateUI(String string, TextView textView) {

        if (string.equals("距离(公里)")) {
            textView.setText(new DecimalFormat("0.00").format(selectdistance / 1000));
        } else if (string.equals("配速(分钟/公里)")) {
            // A zero-length segment shows a pace of 0'00'' instead of dividing by zero.
            if (selectdistance - lastDistance == 0) {
                textView.setText("0'00''");
            } else {
                // Seconds per kilometre over the segment. Example: 10 s over 20 m is 10 / 0.02 =
                // 500, which getSpeed shows as 8'20''.
                int curretSpeed = (int) ((usedtimes - lastUsedTime) / ((selectdistance - lastDistance) / 1000));
                textView.setText(getSpeed(curretSpeed));
            }
        } else if (string.equals("最大速度(公里/时)")) {
            // Segment speed in km/h. Example: 20 m in 4 s is 0.02 / (4/3600) = 18.00. maxspeed
            // keeps the highest value seen, but only while this metric is being refreshed.
            currentSpeed = ((selectdistance - lastDistance) / 1000) / ((usedtimes - lastUsedTime) * 1.0f / 3600);
            if (currentSpeed > maxspeed) {
                maxspeed = currentSpeed;
            }
            textView.setText(new DecimalFormat("0.00").format(maxspeed));
        } else if (string.equals("时速(公里/时)")) {
            currentSpeed = ((selectdistance - lastDistance) / 1000) / ((usedtimes - lastUsedTime) * 1.0f / 3600);
            // Run type 0 checks the plain limit and type 1 the qxlimit value; for any other type
            // the flag keeps its last value.
            if (activeModel.getAcRunType() == 0) {
                if (limitSpeed != null && currentSpeed > Double.valueOf(limitSpeed)) {
                    islimitSpeed = true;
                } else {
                    islimitSpeed = false;
                }
            } else if (activeModel.getAcRunType() == 1) {
                if (qXLimitSpeed != null && currentSpeed > Double.valueOf(qXLimitSpeed)) {
                    islimitSpeed = true;
                } else {
                    islimitSpeed = false;
                }
            }
            textView.setText(new DecimalFormat("0.00").format(currentSpeed));
        } else if (string.equals("平均速度(公里/时)")) {
            // Whole-run average. Example: 5000 m in 1800 s is 5 / 0.5 = 10.00 km/h.
            avgSpeed = new DecimalFormat("0.00").format((selectdistance / 1000) / (usedtimes * 1.0f / 3600));
            textView.setText(avgSpeed);
        } else if (string.equals("卡路里(大卡)")) {
            // Example: 5000 m gives 60 * 5000 * 1.036 / 1000 = 310.80. The same formula fills the
            // saved and uploaded record.
            textView.setText(new DecimalFormat("0.00").format(60 * selectdistance * 1.036 / 1000));
        } else if (string.equals("海拔(米)")) {
            // Altitude and climb are shown as whole metres, truncated toward zero.
            textView.setText((int) altitude + "");
        } else if (string.equals("海拔上升(米)")) {
            textView.setText((int) addaltitude + "");
        }
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Only the confirm button ends the run; cancelling leaves everything running.
        if (position != AlertView.CANCELPOSITION) {
            // Stopping the service ends the location broadcasts before the summary is built, so
            // the totals stop changing.
            stopService(new Intent(this, GpsService.class));
            if (runMessageModel == null) {
                runMessageModel = new RunMessageModel();
            }
            runMessageModel.setDistance(new DecimalFormat("0.00").format(selectdistance / 1000));
            runMessageModel.setRunTime(usedtimes);
            runMessageModel.setCalorie(new DecimalFormat("0.00").format(60 * selectdistance * 1.036 / 1000));
            runMessageModel.setHeight("" + (int) altitude);
            runMessageModel.setAddHeight("" + (int) addaltitude);
            // Minutes per kilometre. Example: 1800 s over 5000 m is 30 / 5 = 6.00; a zero distance
            // stores "0.00" instead of dividing by zero.
            if (selectdistance == 0) {
                runMessageModel.setDiffTime("0.00");
            } else {
                runMessageModel.setDiffTime(new DecimalFormat("0.00").format((usedtimes / 60.0) / (selectdistance / 1000)));
            }
            // The full track travels inside the uploaded record as a JSON string.
            runMessageModel.setLocationmessage(new Gson().toJson(locationMessagelList));
            //将本次跑步信息上传给服务器保存
            loadingDialog.show();

            // On an error or an unusable reply the dialog only closes and the activity stays open,
            // so the user can confirm ending again and upload once more.
            OkHttpUtils.post().url("http://api.runapp.example/ashx/UserRunLogHandler.ashx")
                    .addParams("action", "aixinzhi")
                    .addParams("uid", mApplication.mUser.getId() + "")
                    .addParams("activeID", activeModel.getId())
                    .addParams("result", new Gson().toJson(runMessageModel))
                    .addParams("qstime", starttime).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    loadingDialog.dismiss();
                }

                @Override
                public void onResponse(String response) {
                    loadingDialog.dismiss();
                    // A reply of "0" leaves the run open. Any other reply must be JSON with
                    // hdaixin and pkaixin; a JSONException also leaves the run open.
                    if (!response.equals("0")) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            String hdaxin = jo.getString("hdaixin");
                            String pkaixin = jo.getString("pkaixin");
                            try {
                                // The run is uploaded by this point, so the local record is
                                // removed and the unfinishrunning flag cleared. A failed delete is
                                // only logged and does not stop the finish screen from opening.
                                runMessageDao.delete(runMessageModel);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            SharePreUtil.putMessage(RunningActivity.this, "unfinishrunning", false);
                            startActivity(new Intent(RunningActivity.this, RunFinishActivity.class).putExtra("data", runMessageModel).putExtra("currentSpeed", currentSpeed).putExtra("avgSpeed", avgSpeed).putExtra("acdata", activeModel).putExtra("type", 1).putExtra("starttime", starttime).putExtra("pkaixin", pkaixin).putExtra("limitspeed", islimitSpeed).putExtra("hdaixin", hdaxin));
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }
    }

    private int color_type = 0;

    /**
     * Chooses between two fixed colors with 0.5 as the threshold and records color_type 3 below it
     * and 4 otherwise; the returned int is that color value.
     */
    public int getColors(float sudu) {
        new ArgbEvaluator();
        int evaluate;
        if (sudu < 0.5f) {
            evaluate = -3738308;
            color_type = 3;
        } else {
            evaluate = -2123218;
            color_type = 4;
        }
        return evaluate;

    }

    /**
     * Formats a seconds-per-kilometre value as minutes and seconds, padding single-digit seconds.
     * Example: 368 gives 6'08'' and 500 gives 8'20''.
     */
    public String getSpeed(int curretSpeed) {
        StringBuilder builder = new StringBuilder();
        int min = curretSpeed / 60;
        int desc = curretSpeed % 60;
        builder.append(min + "'");
        if (desc < 10) {
            builder.append("0" + desc + "''");
        } else {
            builder.append(String.valueOf(desc) + "''");
        }
        return builder.toString();
    }


    /**
     * Stores one accepted point and, when a previous point exists, draws the segment from it. The
     * caller must not yet have reset lastDistance and lastUsedTime, because the segment pace and
     * the stored per-point distance and time come from those values.
     */
    private void addNewPoint(LatLng latLng, double altitude) {
        //标记颜色的值的大小区分
        int color = 0;

        // Reset before classifying so that a value left by getColors cannot leak into the point;
        // the first point of a track always gets flag 1.
        color_type = 1;
        if (lastLatLng != null) {

            if (selectdistance - lastDistance != 0) {
                //计算配速（秒/公里）
                int curretSpeed = (int) ((usedtimes - lastUsedTime) / ((selectdistance - lastDistance) / 1000));
                // All branches draw with the same color value; only the stored flag differs. Pace
                // 0 or above 368 s/km gives flag 1, below 339 gives flag 2, and 339 to 368 keeps
                // the flag 1 set above.
                if (curretSpeed == 0 || curretSpeed > 339 + 29) {
                    color = -180153;
                    color_type = 1;
                } else if (curretSpeed < 339) {
                    color = -180153;
                    color_type = 2;
                } else {
                    color = -180153;
                }
            } else {
                color = -180153;
                color_type = 1;
            }

            // Outside this mode every segment is 15 px with width flag 1.
            if (ispks) {
                try {
                    // When getPkType returns 1 and pkgl is non-zero, segments beyond sygl
                    // kilometres are thin (flag 1) and earlier ones thick (flag 2). With pkgl 0
                    // every segment is thick, and a ParseException falls back to thin.
                    if (TimeUtil.getPkType(stime, etime) == 1) {
                        if (pkgl != 0) {
                            if (selectdistance > sygl * 1000) {
                                width = 1;
                                aMap.addPolyline((new PolylineOptions()).add(lastLatLng, latLng).color(color).width(15));
                            } else {
                                width = 2;
                                aMap.addPolyline((new PolylineOptions()).add(lastLatLng, latLng).color(color).width(25));
                            }
                        } else {
                            width = 2;
                            aMap.addPolyline((new PolylineOptions()).add(lastLatLng, latLng).color(color).width(25));
                        }

                    } else {
                        width = 1;
                        aMap.addPolyline((new PolylineOptions()).add(lastLatLng, latLng).color(color).width(15));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    width = 1;
                    aMap.addPolyline((new PolylineOptions()).add(lastLatLng, latLng).color(color).width(15));
                }
            } else {
                width = 1;
                aMap.addPolyline((new PolylineOptions()).add(lastLatLng, latLng).color(color).width(15));
            }
        }


        LocationMessageModel locationMessageModel = new LocationMessageModel();
        locationMessageModel.setLatitude(latLng.latitude);
        locationMessageModel.setLongitutde(latLng.longitude);
        locationMessageModel.setAltitude(altitude);
        locationMessageModel.setSpeed(speed);
        locationMessageModel.setColor(color_type);
        // Stores the segment length and time rather than totals, so each point carries its own
        // step; the first point stores whatever the counters held at that moment.
        locationMessageModel.setDistance(selectdistance - lastDistance);
        locationMessageModel.setTime(usedtimes - lastUsedTime);
        locationMessageModel.setWidth(width);
        locationMessagelList.add(locationMessageModel);

        // The local record is rewritten after every point, so it always holds the full track up to
        // the latest fix.
        insertDB();

        // Updated only here, so the next 8 m check in the receiver measures from this stored
        // point.
        lastLatLng = latLng;
        mapView.invalidate();
    }

    private void insertDB() {
        if (runMessageModel == null) {
            runMessageModel = new RunMessageModel();
        }
        // Assumes the activity id is numeric text; it is parsed into the record's acid.
        runMessageModel.setAcid(Integer.parseInt(activeModel.getId()));
        runMessageModel.setDistance(new DecimalFormat("0.00").format(selectdistance / 1000));
        runMessageModel.setRunTime(usedtimes);
        runMessageModel.setCalorie(new DecimalFormat("0.00").format(60 * selectdistance * 1.036 / 1000));
        // Uses a different formula from onItemClick, which overwrites this field with its own
        // value before uploading.
        runMessageModel.setDiffTime(new DecimalFormat("0.00").format(usedtimes / selectdistance * 36));
        runMessageModel.setLocationmessage(new Gson().toJson(locationMessagelList));
        try {
            runMessageDao.save(runMessageModel);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onMapScreenShot(Bitmap bitmap, int i) {

    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        saveCurrentImage(bitmap);
    }


    //截屏

    /**
     * 保存当前截图
     *
     * @param bitmapMap 地图截图
     */
    private void saveCurrentImage(Bitmap bitmapMap) {
        //获取到android当前屏幕对象,可以通过它获得屏幕的截图
        View view = getWindow().getDecorView();
        //获取可视区域的宽高
        Rect frame = new Rect();
        // frame.top is taken as the status bar height and used to skip past it in the window
        // capture.
        view.getWindowVisibleDisplayFrame(frame);
        //获取可现实的屏幕区域bitmap对象
        int statusBarHeights = frame.top;
        Display display = getWindowManager().getDefaultDisplay();
        int widths = display.getWidth();
        int heights = display.getHeight();
        view.setDrawingCacheEnabled(true);
        // Cuts the strip of the window below the map, from the map's bottom edge to the screen
        // bottom, so the map area does not appear twice next to the map screenshot.
        Bitmap temBitmap = Bitmap.createBitmap(view.getDrawingCache(),
                0, mapView.getHeight() + statusBarHeights,
                widths, heights - statusBarHeights
                        - mapView.getHeight()
        );

        // The map image sits on top with the cut strip placed directly under it, giving a picture
        // of the map plus the metric panel and buttons.
        int height = temBitmap.getHeight() + bitmapMap.getHeight();
        final Bitmap bitmap = Bitmap.createBitmap(widths, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmapMap, 0, 0, null);
        canvas.drawBitmap(temBitmap, 0, bitmapMap.getHeight(), null);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (EaseCommonUtils.isExitsSdcard()) {
                    // Named after the current chat user and the current milliseconds; the PNG is
                    // handed to ReleaseActivity by path with type 3 and the activity id.
                    screenPhoto = new File(PathUtil.getInstance().getImagePath(), EMClient.getInstance().getCurrentUser() + System.currentTimeMillis() + ".jpg");
                    try {
                        if (!screenPhoto.exists()) {
                            screenPhoto.createNewFile();
                        }
                        FileOutputStream foStream = new FileOutputStream(screenPhoto);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, foStream);
                        foStream.flush();
                        foStream.close();
                        startActivity(new Intent(RunningActivity.this, ReleaseActivity.class).putExtra("file", screenPhoto + "").putExtra("type", 3).putExtra("id", activeModel.getId()));
                    } catch (Exception e) {
                        Log.i("Show", e.toString());

                    }
                }
            }
        });

    }

    private int mediaNum = 0;
    List<Integer> integers = new ArrayList<>();

    /**
     * Builds a spoken summary and starts it. Example: 2.35 km after 754 s gives "already",
     * "sports", two, dot, three, five, "kilometre", "spend time", one, ten, two, "minute", three,
     * ten, four, "second". Hours are skipped at 0, as are zero minutes or seconds.
     */
    private void getBroadCastMessage(int usedtimes, double selectdistance) {
        mediaNum = 0;
        integers = new ArrayList<>();
        integers.add(R.raw.girl_you_have_already);
        integers.add(R.raw.girl_sports);
        String selectStr = new DecimalFormat("0.00").format(selectdistance / 1000);
        addNumberSounds(integers, selectStr);
        integers.add(R.raw.girl_kilometer);
        integers.add(R.raw.girl_spend_time);
        //获取小时
        int hour = usedtimes / 3600;
        if (hour != 0) {
            addNumberSounds(integers, hour + "");
            integers.add(R.raw.hour);
        }
        //获取分钟
        int min = (usedtimes % 3600) / 60;
        if (min != 0) {
            addNumberSounds(integers, min + "");
            integers.add(R.raw.girl_minute);
        }
        //获取秒
        int desc = usedtimes % 60;
        if (desc != 0) {
            addNumberSounds(integers, desc + "");
            integers.add(R.raw.girl_second);
        }
        // Resetting mediaNum and replacing the list above means a new prompt restarts from its
        // first sound.
        startMediaPlay();
    }

    private void startMediaPlay() {
        // Plays one clip and lets onCompletion chain the rest, so the sounds play strictly one
        // after another.
        mediaPlayer = MediaPlayer.create(this, integers.get(mediaNum));
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * Reads a number character by character. For values of 10 or more, a "ten" sound follows the
     * first character: "12" becomes one, ten, two and "34" three, ten, four. A value equal to
     * exactly 10 says only "ten", once. Below 10 every character, including the dot, is spoken:
     * "2.35" becomes two, dot, three, five.
     */
    private void addNumberSounds(List<Integer> integers, String selectStr) {
        double selectStrd = Double.parseDouble(selectStr);
        for (int i = 0; i < selectStr.length(); i++) {
            if (!(selectStrd == 10)) {
                addDigitSound(String.valueOf(selectStr.charAt(i)));
            }
            if (selectStrd >= 10) {
                if (i == 0) {
                    integers.add(R.raw.girl_ten);
                }
            }
        }
    }

    /**
     * 往集合添加的具体的播放
     *
     * @param digit 要播放的单个字符
     */
    private void addDigitSound(String digit) {
        if (digit.equals("0")) {
            integers.add(R.raw.girl_zero);
        } else if (digit.equals("1")) {
            integers.add(R.raw.girl_one);
        } else if (digit.equals("2")) {
            integers.add(R.raw.girl_two);
        } else if (digit.equals("3")) {
            integers.add(R.raw.girl_three);
        } else if (digit.equals("4")) {
            integers.add(R.raw.girl_four);
        } else if (digit.equals("5")) {
            integers.add(R.raw.girl_five);
        } else if (digit.equals("6")) {
            integers.add(R.raw.girl_six);
        } else if (digit.equals("7")) {
            integers.add(R.raw.girl_seven);
        } else if (digit.equals("8")) {
            integers.add(R.raw.girl_eight);
        } else if (digit.equals("9")) {
            integers.add(R.raw.girl_nine);
        } else if (digit.equals("10")) {
            integers.add(R.raw.girl_ten);
        } else if (digit.equals(".")) {
            integers.add(R.raw.girl_dot);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is reported as not handled, and the superclass handler is never called from
        // here.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Advances to the next queued sound; after the last one the index goes back to 0 and the
        // player is dropped.
        mediaNum++;
        if (mediaNum < integers.size()) {
            mediaPlayer = MediaPlayer.create(this, integers.get(mediaNum));
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(this);
        } else {
            mediaNum = 0;
            mediaPlayer = null;
        }
    }

    @Override
    public void myOnClickListener(View v) {
        // Settings dialog callback that applies the dark-mode and screen-light flags from the
        // application object. In dark mode, pure black is used here, where initView uses the
        // color_dark resource.
        switch (v.getId()) {
            case R.id.setting_darkmode:
                if (mApplication.isdarkmode) {
                    displayll.setBackgroundColor(Color.BLACK);
                    bottomRl.setBackgroundColor(Color.BLACK);
                    displayvalue1.setTextColor(Color.WHITE);
                    displayvalue2.setTextColor(Color.WHITE);
                    displayname1.setTextColor(Color.WHITE);
                    displayname2.setTextColor(Color.WHITE);
                    displayvalue3.setTextColor(Color.WHITE);
                    displayname3.setTextColor(Color.WHITE);

                } else {
                    displayll.setBackgroundColor(Color.WHITE);
                    bottomRl.setBackgroundColor(Color.WHITE);
                    displayvalue1.setTextColor(Color.BLACK);
                    displayvalue2.setTextColor(Color.BLACK);
                    displayname1.setTextColor(Color.BLACK);
                    displayname2.setTextColor(Color.BLACK);
                    displayvalue3.setTextColor(Color.BLACK);
                    displayname3.setTextColor(Color.BLACK);
                }
                break;
            case R.id.setting_screenlight:
                if (mApplication.isscreenlight) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                break;
        }

    }

}
