/*
 * Lets the user pick a place on an AMap map and hands it back as an address plus latitude and
 * longitude strings. On start, the map's location layer activates one location request; the first
 * good fix centres the camera, places the marker and stops locating. After that, dragging the map
 * moves the marker with the camera centre. When the camera stops, the centre is recorded and
 * reverse-geocoded asynchronously, which updates address and the marker title. The title bar's
 * right-hand button then either returns these values as the result (type 0) or, for type 1, saves
 * them to the server for group id first and returns them only if the server answers "1".
 */
package com.example.ddb.ui.news;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_address)
public class AddressActivity extends BaseActivity implements LocationSource, AMapLocationListener, AMap.OnCameraChangeListener, View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {
    /*地图*/
    private MapView mapView;
    /**
     * Set by activate and cleared by deactivate, so onLocationChanged acts only while a location
     * request is running.
     */
    private LocationSource.OnLocationChangedListener mListener;
    //声明AMapLocationClient类对象，定位发起端
    private AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象，定位参数
    private AMapLocationClientOption mLocationOption = null;
    /*地图对象*/
    private AMap mAMap;
    private GeocodeSearch geocoderSearch;
    private LatLonPoint markPoint;

    /**
     * address holds the latest address text, groupswd the latitude and groupsjd the longitude,
     * each as a decimal string; onLocationChanged and onCameraChangeFinish write them, and onClick
     * sends them.
     */
    private String address, groupswd, groupsjd;

    /**
     * The single marker on the map; onLocationChanged replaces it, while onCameraChange and
     * onRegeocodeSearched reuse it or create it when none exists.
     */
    private Marker mServiceMarker;
    private BitmapDescriptor mLocBd;//定位图标
    private BitmapDescriptor mServiceBd;//业务路点图标

    private int type;   //0为注册界面  1为更改界面
    private int id; //群id


    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("选择位置");
        setRightText("确定");
        setRightTextVisibility(View.VISIBLE);
        mapView = (MapView) findViewById(R.id.activity_address_mapView);
        // MapView needs onCreate with the saved state before initMapView calls getMap; the
        // lifecycle methods below forward resume, pause, destroy and state saving the same way.
        mapView.onCreate(savedInstanceState);
        initMapView();
        // id is read only for type 1; otherwise it stays 0, and the type 0 branch of onClick never
        // sends it.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            id = getIntent().getIntExtra("id", 0);
        }
    }

    @Override
    public void initData() {

    }

    /*初始化地图*/
    private void initMapView() {
        // Guard so the map and its listeners are configured only once per activity instance.
        if (mAMap == null) {
            mAMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {

        MyLocationStyle locationStyle = new MyLocationStyle();
        mLocBd = BitmapDescriptorFactory.fromResource(R.mipmap.icon_point_home);
        // Both descriptors load the same icon, so the located position and the picked-place marker
        // look the same.
        mServiceBd = BitmapDescriptorFactory.fromResource(R.mipmap.icon_point_home);
        locationStyle.myLocationIcon(mLocBd);
        locationStyle.strokeColor(Color.TRANSPARENT);
        locationStyle.radiusFillColor(Color.TRANSPARENT);
        locationStyle.strokeWidth(0);
        mAMap.setMyLocationStyle(locationStyle);
        mAMap.setLocationSource(this);// 设置定位监听
        mAMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        mAMap.getUiSettings().setZoomControlsEnabled(false);//去掉地图上的放大缩小按钮
        // Enabling the location layer is what makes the map call activate with its listener;
        // setLocationSource must come before it so the map knows this class is the source.
        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        mAMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器

    }

    @Override
    public void setListener() {
        tvRight.setOnClickListener(this);
    }

    /**
     * 定位成功后移动地图并标记当前位置，然后停止定位
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        // Only a successful fix (error code 0) that arrives while mListener is set is used;
        // callbacks after deactivate find mListener null and are ignored.
        if (mListener != null && amapLocation != null && amapLocation.getErrorCode() == 0) {

            address = amapLocation.getAddress();
            groupsjd = amapLocation.getLongitude() + "";
            groupswd = amapLocation.getLatitude() + "";
            //定位信息传递给界面

            mListener.onLocationChanged(amapLocation);
            if (mServiceMarker != null) mServiceMarker.remove();
            // The instant zoom to 18 is followed by an animation to zoom 16 at the fix with tilt 0
            // and bearing 3, so the view settles at zoom 16.
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(18));

            mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()), 16f, 0, 3)));
            mServiceMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())).title(amapLocation.getAddress()).icon(mServiceBd));
            mServiceMarker.showInfoWindow();
            // Stopping right after the first fix means the marker is not pulled back to the user's
            // position once they start moving the map.
            deactivate();
        }

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);

        }
        mlocationClient.startLocation();
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The client is destroyed and set to null, so a later activate call builds a new client
        // rather than restarting this one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 移动地图
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {


        // While the map is dragged, the marker follows the camera centre and its info window is
        // hidden, because its title belongs to the previous position until the new reverse geocode
        // returns.
        if (mServiceMarker != null) {
            mServiceMarker.setPosition(cameraPosition.target);
        } else {
            mServiceMarker = mAMap.addMarker(new MarkerOptions().position(cameraPosition.target));
        }
        mServiceMarker.hideInfoWindow();
    }

    /**
     * 停止移动地图, 进行地图位置的解析，获取到实际地址
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // A new GeocodeSearch is created for each stop; the query asks for the address within a
        // radius of 200 around the centre in AMap coordinates, and the answer arrives in
        // onRegeocodeSearched.
        markPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        RegeocodeQuery query = new RegeocodeQuery(markPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
        // The coordinates change immediately, while address changes only when the asynchronous
        // search succeeds, so until then address still describes the earlier position.
        groupsjd = cameraPosition.target.longitude + "";
        groupswd = cameraPosition.target.latitude + "";
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * 将地址份解析，将实际地址展示在marker上
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Any other result code, or a result without a formatted address, leaves address and the
        // marker unchanged.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (regeocodeResult != null
                    && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress()
                    != null) {

                address = regeocodeResult.getRegeocodeAddress().getFormatAddress();

                if (mServiceMarker != null) {
                    mServiceMarker.setTitle(address);
                    mServiceMarker.showInfoWindow();
                } else {
                    // With no marker present, one is created at the stored coordinates parsed back
                    // from their strings; for example, groupswd "39.9" and groupsjd "116.4" give
                    // LatLng(39.9, 116.4).
                    mServiceMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(Double.valueOf(groupswd), Double.parseDouble(groupsjd))).title(address).icon(mServiceBd));
                    mServiceMarker.showInfoWindow();
                }

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause ()，实现地图生命周期管理
        mapView.onPause();
        // Pausing also stops locating and releases the location client through deactivate.
        deactivate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        // Releases the location client if one is still held when the activity is destroyed.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                // Type 0 returns the picked values straight to the caller with result code 100004;
                // the other branch sends them with the group id as the "editadd" action and
                // returns the same extras only after the server answers "1".
                if (type == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("address", address);
                    intent.putExtra("groupswd", groupswd);
                    intent.putExtra("groupsjd", groupsjd);
                    setResult(100004, intent);
                    finish();
                } else {
                    OkHttpUtils.post().url("http://app.example/ashx/groupsHandler.ashx").addParams("action", "editadd").addParams("groupsadd", address).addParams("groupsjd", groupsjd).addParams("groupswd", groupswd).addParams("id", "" + id).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Log.i("TAG", String.valueOf(e.getMessage()));
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.i("TAG", response);
                            // Any body other than "1" shows a failure toast and keeps the screen
                            // open; a network error is only logged.
                            if (response.equals("1")) {
                                Toast.makeText(AddressActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.putExtra("address", address);
                                intent.putExtra("groupswd", groupswd);
                                intent.putExtra("groupsjd", groupsjd);
                                setResult(100004, intent);
                                finish();
                            } else {
                                Toast.makeText(AddressActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }

                break;
        }
    }
}
