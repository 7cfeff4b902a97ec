/*
 * Shows the pre-start screen for one activity, either a run or a ride, and then launches
 * RunningActivity. setView reads the ActiveModel from the "data" extra and locks the sport icons
 * to its type. getData then fills in the server totals for time, distance and love value. onResume
 * starts GpsService and listens for its location and GPS broadcasts; each location fix starts a
 * reverse geocode, and the resulting province feeds a live weather search that fills the weather
 * label. The fields lat, longt, isPks, newMyPkListData and runMessageModel gather these results,
 * and both start paths copy them into the RunningActivity intent.
 */
package com.example.ddb.ui.run;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.config.DDBApplication;
import com.example.ddb.dao.RunMessageDao;
import com.example.ddb.dialog.SettingDialog;
import com.example.ddb.model.ActiveModel;
import com.example.ddb.model.PkListModel;
import com.example.ddb.model.RunLogModel;
import com.example.ddb.model.RunMessageModel;
import com.example.ddb.service.GpsService;
import com.example.ddb.util.CheckUtil;
import com.example.ddb.util.CommonUtil;
import com.example.ddb.util.GsonUtil;
import com.example.ddb.util.PlayerMediaUtil;
import com.example.ddb.util.SharePreUtil;
import com.example.ddb.util.TimeUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

// 跑步界面
@ContentView(R.layout.activity_startrun)
public class StartRunActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener,
       WeatherSearch.OnWeatherSearchListener,  GeocodeSearch.OnGeocodeSearchListener,SettingDialog.MyOnClickListener{
    @ViewInject(R.id.startrun_bike)
    private ImageView bike;//自行车
    @ViewInject(R.id.startrun_run)
    private ImageView run;//跑步
    @ViewInject(R.id.startrun_time)
    private TextView time;//时间
    @ViewInject(R.id.startrun_distance)
    private TextView distance;//距离
    @ViewInject(R.id.startrun_startBt)
    private ImageView startBt;//立即运动
    @ViewInject(R.id.startrun_weather)
    private TextView weatherTv;//天气
    @ViewInject(R.id.startrun_acname)
    private TextView acnameTv;//运动名称
    @ViewInject(R.id.startrun_loveValue)
    private TextView loveValue;//爱心值
    @ViewInject(R.id.startrun_gpsStatusImg)
    private ImageView gpsStatusImg;//gps状态图片

    /**
     * Default texts shown until getData or a restored unfinished run replaces them.
     */
    private String timeStr = "0.0";
    private String distanceStr = "0.00";
    private boolean isRun = true;
    private ActiveModel  activeModel;
    private boolean isPks;
    private AlertView continueAlertView;
    private AlertView gpsSetAlertView;
    //天气预报
    private WeatherSearch mweathersearch;
    private LocalWeatherLive weatherlive;
    private LocalWeatherForecast weatherforecast;
    private WeatherSearchQuery mquery;
    private RunMessageModel runMessageModel; //本地存储的定位信息
    /**
     * These stay null until the first "locationmessage" broadcast arrives, and the start button
     * uses that null state to mean no GPS fix yet.
     */
    private Double lat, longt;
    private RunMessageDao runMessageDao;
    private String addressName; /* 现在地址 */
    private GeocodeSearch geocoderSearch; /* 地址搜索 */
    private List<LocalDayWeatherForecast> forecastlist = null;
    /**
     * Holds the PK entries from initDatas; only index 0 is ever read, both for isPks and for the
     * extras passed to RunningActivity.
     */
    private List<PkListModel> newMyPkListData = new ArrayList<PkListModel>();
    private SettingDialog settingDialog;
    private AMap aMap = null;

    @Override
    public void setView(Bundle savedInstanceState) {
        // The ActiveModel extra is needed by every later step (type icons, ids in requests, title,
        // local lookup), so it is read first.
        activeModel = (ActiveModel) getIntent().getSerializableExtra("data");
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("运动");
        setRightImgVisibility(View.VISIBLE);
        //设置右边标题图标
        setRightImg(R.mipmap.set_up);

        activeModel = (ActiveModel) getIntent().getSerializableExtra("data");
        //判断当前的运动状态 跑步或者骑行
        if (activeModel.getAcRunType() == 0) {
            run.setImageResource(R.mipmap.run_y);
            bike.setImageResource(R.mipmap.bike_n);
            bike.setEnabled(false);
        } else {
            run.setImageResource(R.mipmap.run_n);
            bike.setImageResource(R.mipmap.bike_y);
            run.setEnabled(false);
        }
        getData();
    }

    //从服务器获取数据
    private void getData() {
        //所需要的参数
        Map<String, String> params = new HashMap<String, String>();
        //上传到服务器的东西
        params.put("action", "ljaixin");
        // The user id comes from the application singleton, so a user must be logged in before
        // this screen opens.
        params.put("uid", "" + DDBApplication.getInstance().mUser.getId());
        params.put("activeID", "" + activeModel.getId());
        //比赛信息
        PostFormBuilder builder = OkHttpUtils.post().url("http://api.example/ashx/UserRunLogHandler.ashx");
        builder.params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // The server returns the string "0" when there is no log for this user and
                        // activity; any other body is parsed as a RunLogModel.
                        if (!response.equals("0")) {
                            RunLogModel models = GsonUtil.getObj(RunLogModel.class, response);
                            if (models != null) {
                                // Server totals pass 1 as the factor, and the fields keep their
                                // "0.0"/"0.00" defaults if parsing returns null.
                                timeStr = CommonUtil.getDoubleforString("0.00", models.getSj(), 1, 0);
                                distanceStr = CommonUtil.getDoubleforString("0.00", models.getJl(), 1, 0);
                                // The custom number font is loaded again here because this
                                // callback can arrive after initData has already set the texts.
                                Typeface fontFace = Typeface.createFromAsset(StartRunActivity.this.getAssets(), "fonts/ddb_number_bold.ttf");
                                time.setTypeface(fontFace);
                                time.setText(CommonUtil.getSpannableString(timeStr, " 小时"));
                                distance.setTypeface(fontFace);
                                distance.setText(CommonUtil.getSpannableString(distanceStr, " 公里"));
                                // Love value is the sum of the normal and PK love points, for
                                // example aixin 12 plus pkaixin 3 shows "15".
                                loveValue.setText("" + (models.getAixin() + models.getPkaixin()));
                            }
                        }
                    }
                });
    }

    //判断这个运动当前人参加pk的情况
    private void initDatas(String actionType) {
        //所需要的参数
        Map<String, String> params = new HashMap<String, String>();
        //上传到服务器的东西
        params.put("action", "pkBMuserIDzzjx");
        params.put("activeID", activeModel.getId());
        params.put("userID", mApplication.mUser.getId() + "");
        //所将跑步或自行车的参数
        PostFormBuilder builder = OkHttpUtils.post().url("http://api.example/ashx/PkListJoinHandler.ashx");
        builder.params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("0")) {
                            newMyPkListData = GsonUtil.getList(PkListModel.class, response);
                            if (newMyPkListData != null) {
                                // Only the first PK entry is checked.
                                PkListModel model = newMyPkListData.get(0);
                                try {
                                    // getPkType returning 0 or 1 marks the PK as active (isPks
                                    // true); any other value clears it. A ParseException leaves
                                    // isPks at its previous value.
                                    int type = TimeUtil.getPkType(model.getPstime(), model.getPetime());
                                    if (type == 0) {
                                        isPks = true;
                                    } else if (type == 1) {
                                        isPks = true;
                                    } else {
                                        isPks = false;
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    //当界面获取焦点时候获得服务器的数据
    @Override
    protected void onResume() {
        super.onResume();
        //开始定位
        startService(new Intent(this, GpsService.class));
        IntentFilter filter = new IntentFilter();
        //定位信息
        filter.addAction("locationmessage");
        //GPS开关状态信息
        filter.addAction("gpsmessage");
        //GPS状态信息
        filter.addAction("gpsstatus");
        // Registration here is paired with unregisterReceiver in onPause, so broadcasts update the
        // UI only while the screen is in the foreground, and the two calls must stay balanced.
        registerReceiver(receiver, filter);
        // Runs on every resume, so returning from RunningActivity or from settings refreshes isPks
        // and the PK list.
        initDatas("PkListJoinHandler.ashx");
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    //通过Intent接受类
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //定位信息
            if (intent.getAction().equals("locationmessage")) {
                // A missing extra gives 0, so a malformed broadcast still counts as a fix at 0,0
                // and enables the start button.
                lat = intent.getDoubleExtra("lat", 0);
                longt = intent.getDoubleExtra("long", 0);
                Log.d("lat", "lat:" + lat);
                Log.d("longt", "longt:" + longt);
                //将获取的经纬度转换为高德地图的范围类型
                LatLng gdLatLng = CommonUtil.getGDLatLng(StartRunActivity.this, new LatLng(lat, longt));
                //将地图框架中的经纬度类型转换为基础类定义地图框架的经纬度类型
                final LatLonPoint point = CommonUtil.convertToLatLonPoint(gdLatLng);
                //发送通知查找当前城市地址
                geocoderSearch = new GeocodeSearch(StartRunActivity.this);
                geocoderSearch.setOnGeocodeSearchListener(StartRunActivity.this);

                //逆地理编码查询条件：逆地理编码查询的地理坐标点、查询范围、坐标类型。
                RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
                //异步查询
                geocoderSearch.getFromLocationAsyn(query);
            } else if (intent.getAction().equals("gpsmessage")) {//GPS开关状态信息
                int open = intent.getIntExtra("open", 0);
                // Only 0 (off) and 1 (on) change the icon and show a toast; any other value is
                // ignored.
                if (open == 0) {
                    gpsStatusImg.setImageResource(R.mipmap.ic_sport_gps_disconnect);
                    Toast.makeText(StartRunActivity.this, "GPS关闭", Toast.LENGTH_SHORT).show();
                } else if (open == 1) {
                    gpsStatusImg.setImageResource(R.mipmap.ic_sport_gps_connect_weak);
                    Toast.makeText(StartRunActivity.this, "GPS打开", Toast.LENGTH_SHORT).show();
                }
            } else if (intent.getAction().equals("gpsstatus")) {//GPS状态信息
                int status = intent.getIntExtra("status", 0);
                // Status 1 shows the strong-signal icon and 2 or 3 show the weak one; other codes
                // leave the icon as it is.
                switch (status) {
                    case 1:
                        gpsStatusImg.setImageResource(R.mipmap.ic_sport_gps_connect);
                        break;
                    case 2:
                        gpsStatusImg.setImageResource(R.mipmap.ic_sport_gps_connect_weak);
                        break;
                    case 3:
                        gpsStatusImg.setImageResource(R.mipmap.ic_sport_gps_connect_weak);
                        break;
                }
            }
        }
    };

    @Override
    public void initData() {
        //判断是否有上次没有完成的运动
        if ((Boolean) SharePreUtil.getMessage(StartRunActivity.this, "unfinishrunning", false)) {
            runMessageDao = new RunMessageDao();
            try {
                // The activity id string is parsed as an int to key the local record; a
                // DbException leaves runMessageModel null and the screen shows defaults.
                runMessageModel = runMessageDao.findbyid(Integer.parseInt(activeModel.getId()));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        if (runMessageModel != null) {
            // The stored runTime is passed with a factor of 3600 rather than the 1 used for server
            // totals.
            timeStr = CommonUtil.getDoubleforString("0.0", runMessageModel.getRunTime(), 3600, 0);
            distanceStr = CommonUtil.getDoubleforString("0.00", Double.parseDouble(runMessageModel.getDistance()), 1, 0);
            // Love value is the base price plus whole points per distance. For example axPrice 10,
            // distance "3.5" and glPrice 2 give 10 + (int) 7.0 = 17.
            loveValue.setText("" + (activeModel.getAxPrice() + (int) (Double.parseDouble(runMessageModel.getDistance()) * activeModel.getGlPrice())));
        }
        //获取用户传入的值 标题
        acnameTv.setText(activeModel.getAcname());
        //判断GPS是否打开
        if (CheckUtil.getInstance(StartRunActivity.this).isGpsEnable()) {
            gpsStatusImg.setImageResource(R.mipmap.ic_sport_gps_connect_weak);
        } else {
            gpsStatusImg.setImageResource(R.mipmap.ic_sport_gps_disconnect);
        }
        Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/ddb_number_bold.ttf");
        time.setTypeface(fontFace);
        time.setText(CommonUtil.getSpannableString(timeStr, " 小时"));
        distance.setTypeface(fontFace);
        distance.setText(CommonUtil.getSpannableString(distanceStr, " 公里"));
    }

    @Override
    public void setListener() {
        imgRight.setOnClickListener(this);
        startBt.setOnClickListener(this);
        run.setOnClickListener(this);
        bike.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.startrun_run:
                // These two branches only swap the icons and isRun when the state actually
                // changes, so repeated taps do nothing.
                if (!isRun) {//跑步
                    run.setImageResource(R.mipmap.run_y);
                    bike.setImageResource(R.mipmap.bike_n);
                    isRun = true;
                }
                break;
            case R.id.startrun_bike:
                if (isRun) {//自行车
                    run.setImageResource(R.mipmap.run_n);
                    bike.setImageResource(R.mipmap.bike_y);
                    isRun = false;
                }
                break;
            case R.id.startrun_startBt://开始运动
                // Two checks come before launching. If GPS is off, the user is offered the
                // settings screen. If GPS is on but no fix has arrived (lat or longt still null),
                // a prompt lets the user continue anyway through tiaoZhuan.
                if (CheckUtil.getInstance(StartRunActivity.this).isGpsEnable()) {//判断GPS开关是否打开
                    if (lat == null || longt == null) {
                        continueAlertView = new AlertView("正在搜索GPS", "请到户外或开阔的地段", "取消", null, new String[]{"继续运动"}, StartRunActivity.this, AlertView.Style.Alert, StartRunActivity.this).setCancelable(true);
                        continueAlertView.show();
                    } else {
                        //跳转界面，当前界面保留
                        Intent intent = new Intent(getApplicationContext(), RunningActivity.class);
                        intent.putExtra("data", activeModel);
                        // runMessageModel is null unless an unfinished run was restored in
                        // initData, so RunningActivity gets the old progress only in that case.
                        intent.putExtra("locationdata", runMessageModel);
                        intent.putExtra("lat", lat);
                        intent.putExtra("longt", longt);
                        intent.putExtra("ispk", isPks);
                        Log.d("lat", "lat:" + lat);
                        Log.d("longt", "longt:" + longt);
                        if (isPks) {
                            // The PK window and distance figures go along only when isPks is set,
                            // taken from the same first list entry that initDatas checked.
                            intent.putExtra("stime", newMyPkListData.get(0).getPstime());
                            intent.putExtra("etime", newMyPkListData.get(0).getPetime());
                            intent.putExtra("pkgl", newMyPkListData.get(0).getPkglCount());
                            intent.putExtra("sygl", newMyPkListData.get(0).getSygl());
                        }
                        // Setting the flag before launching lets a later visit to this screen
                        // restore the run from RunMessageDao through initData.
                        SharePreUtil.putMessage(StartRunActivity.this, "unfinishrunning", true);
                        if (mApplication.isvoice) { //播放女声提示
                            new PlayerMediaUtil().PlayRawMusic(this, R.raw.girl_run_start);
                        }
                        // This path does not call finish, so this screen stays on the back stack,
                        // unlike the prompt path in tiaoZhuan.
                        startActivity(intent);
                    }
                } else {//GPS未打开
                    gpsSetAlertView = new AlertView("提示", "需要打开GPS才能运动, 是否打开GPS", "取消", null, new String[]{"确定"}, StartRunActivity.this, AlertView.Style.Alert, StartRunActivity.this).setCancelable(true);
                    gpsSetAlertView.show();
                }
                break;
            case R.id.iv_hint_dot://播报设置
                settingDialog = new SettingDialog(this, this);
                break;
            default:
                break;
        }
    }

    /*
    * title:弹窗的标题
      msg:弹窗的信息
      cancelText:取消按钮的文字
      destructive:第三个按钮的文字（显示在红色的区域）
      itemStrs:其他按钮的文字（显示在灰色的区域）
      style:弹窗的样式(包含：Alert/ActionSheet)
      listener:接口监听器，通过setOnItemClickListener得到回调
    * */
    @Override
    public void onItemClick(Object o, int position) {
        //去GPS设置界面
        if (o.equals(gpsSetAlertView) && position != AlertView.CANCELPOSITION) {
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // NEW_TASK is set because the settings screen belongs to another app's task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        //GPS信号较弱
        if (o.equals(continueAlertView) && position != AlertView.CANCELPOSITION) {
            // Confirming "继续运动" starts the run without a fix, so lat and longt may still be null
            // in the extras.
            tiaoZhuan();
        }
    }

    //跳转界面并关闭当前界面
    private void tiaoZhuan() {
        //去往运动界面
        Intent intent = new Intent(getApplicationContext(), RunningActivity.class);
        intent.putExtra("data", activeModel);
        intent.putExtra("locationdata", runMessageModel);
        intent.putExtra("lat", lat);
        intent.putExtra("longt", longt);
        intent.putExtra("ispk", isPks);
        Log.d("lat", "lat:" + lat);
        Log.d("longt", "longt:" + longt);
        if (isPks) {
            intent.putExtra("stime", newMyPkListData.get(0).getPstime());
            intent.putExtra("etime", newMyPkListData.get(0).getPetime());
            intent.putExtra("pkgl", newMyPkListData.get(0).getPkglCount());
            intent.putExtra("sygl", newMyPkListData.get(0).getSygl());
        }
        //判断是否运动还是没有完成
        SharePreUtil.putMessage(StartRunActivity.this, "unfinishrunning", true);
        if (mApplication.isvoice) { //播放女声提示
            new PlayerMediaUtil().PlayRawMusic(this, R.raw.girl_run_start);
        }
        startActivity(intent);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 1001 that carry data are handled. The "result" string is shown
        // in the open dialog, if there is one, and saved in both the application and shared
        // preferences under "broadcast".
        if (requestCode == 1001 && data != null) {
            if (settingDialog != null) settingDialog.broadcastTv.setText(data.getStringExtra("result"));
            mApplication.broadcast = data.getStringExtra("result");
            SharePreUtil.putMessage(StartRunActivity.this, "broadcast", mApplication.broadcast);
        }
    }

    @Override
    public void myOnClickListener(View view) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //天气预报
    private void searchliveweather() {
        // WEATHER_TYPE_LIVE asks for current conditions; the result comes back in
        // onWeatherLiveSearched and never in the forecast callback.
        mquery = new WeatherSearchQuery(addressName, WeatherSearchQuery.WEATHER_TYPE_LIVE);//检索参数为城市和天气类型，实时天气为1
        mweathersearch = new WeatherSearch(StartRunActivity.this);
        mweathersearch.setOnWeatherSearchListener(StartRunActivity.this);
        mweathersearch.setQuery(mquery);
        mweathersearch.searchWeatherAsyn(); //异步搜索
    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int i) {
        // Only a success code with a non-null live result changes the label, so on failure the
        // earlier weather text stays.
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (localWeatherLiveResult != null && localWeatherLiveResult.getLiveResult() != null) {
                weatherlive = localWeatherLiveResult.getLiveResult();
                weatherTv.setText("天气: " + weatherlive.getWeather());
            }
        }
    }

    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            // The check is on the formatted address, but the province is what the weather query
            // uses.
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                // The province is used as the weather location, so the weather shown is for the
                // province, not the street or city.
                addressName = regeocodeResult.getRegeocodeAddress().getProvince();//省名
                searchliveweather();
            }
        }
    }


    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }
}
