/*
 * Runs a foreground service that keeps the device awake and requests GPS fixes, then passes each
 * GPS event on to the rest of the app as broadcast intents. onCreate sets up the wake-lock helper
 * and disables the keyguard. Each start posts an ongoing notification, takes the wake lock and
 * registers locationListener with the GPS provider. The listener turns provider on/off, provider
 * status and new fixes into "gpsmessage", "gpsstatus" and "locationmessage" broadcasts.
 * locationManager is shared by startLocation, the satellite listener, the runnable and onDestroy,
 * which undoes the start-up steps.
 */
package com.example.ddb.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.example.ddb.R;
import com.example.ddb.ui.run.RunningActivity;
import com.example.ddb.util.CheckUtil;
import com.example.ddb.util.WakeLockUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

public class GpsService extends Service {
    Notification notification;
    KeyguardManager keyguardManager;
    /**
     * The screen-off receiver may replace this with a new lock, and onDestroy re-enables whichever
     * lock the field holds at that point.
     */
    KeyguardManager.KeyguardLock keyguardLock;
    private WakeLockUtil wakeLockUtil;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through start
        // requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        wakeLockUtil = new WakeLockUtil(GpsService.this);
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("my_keyLock");
        // The keyguard stays disabled until reenableKeyguard runs in onDestroy.
        keyguardLock.disableKeyguard();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        showNotification();
        wakeLockUtil.acquireWakeLock();
        startLocation();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("TAG", "onStartCommand....");
        showNotification();
        wakeLockUtil.acquireWakeLock();
        startLocation();
        // Service's default onStartCommand calls onStart with the same intent, so the
        // notification, wake lock and location request steps run again there; the default return
        // value sets the restart mode.
        return super.onStartCommand(intent, 1, startId);
    }

    private void startLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Fixes come at most every 3000 ms and only after a move of at least 8 m. Since no looper
        // is given, callbacks run on the calling thread's looper, which is the main thread for
        // service lifecycle calls.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                3000, 8, locationListener);
        Log.i("TAG", "startLocation....");
    }

    /*
     *就是通知
     */
    public void showNotification() {
        // 定义Notification的各种属性
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   ");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        formatter.format(curDate);
        Intent intents = new Intent(GpsService.this,
                RunningActivity.class); // 将要跳转的界面
        // Request code 0 and flags 0; tapping the notification opens RunningActivity.
        PendingIntent pi = PendingIntent.getActivity(GpsService.this, 0, intents, 0);
        notification = new Notification();
        notification.tickerText = getString(R.string.app_name);
        notification.icon = R.mipmap.ic_aixinpao;
        // The ongoing flag stops the user from swiping the notification away while the service
        // runs.
        notification.flags |= notification.FLAG_ONGOING_EVENT;
        notification.contentIntent = pi;
        // The id is fixed at 123, so each repeated start replaces the same notification instead of
        // adding another.
        startForeground(123, notification);
    }
    public LocationManager locationManager = null;

    private Handler hanlder = new Handler();
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("TAG","我销毁了....");
        stopForeground(true);
        wakeLockUtil.releaseWakeLock();
        keyguardLock.reenableKeyguard();
        if (locationListener != null) {
            // Updates are removed before the fields are cleared. Because locationManager is set to
            // null, the satellite listener stops counting and the runnable would register again on
            // its next run.
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
        locationManager = null;
    }

    //卫星状态改变
    public GpsStatus.Listener status = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            Log.i("TAG", "GPS当前状态:" + event);
            if (event == GpsStatus.GPS_EVENT_FIRST_FIX) {
                Log.i("TAG", "first");
            }
            if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                Log.i("TAG", "status");

            }
            if (event == GpsStatus.GPS_EVENT_STARTED) {
                Log.i("TAG", "start");

            }
            if (event == GpsStatus.GPS_EVENT_STOPPED) {
                Log.i("TAG", "stop");
            }

            // locationManager is null before startLocation and after onDestroy, and in those cases
            // no count is sent.
            if (locationManager != null) {
                GpsStatus ss = locationManager.getGpsStatus(null);
                int maxSatellites = ss.getMaxSatellites();
                Iterator<GpsSatellite> iters = ss.getSatellites().iterator();
                int count = 0;
                // The loop stops once count exceeds maxSatellites, so the count is capped at
                // maxSatellites + 1. For example, with maxSatellites 3 and five satellites
                // reported, it ends at 4.
                while (iters.hasNext() && count <= maxSatellites) {
                    count++;
                    iters.next();
                }
                Intent intent = new Intent();
                intent.setAction("GpsStatusNum");
                // This broadcast has no package set, so any receiver registered for "GpsStatusNum"
                // gets the count in the "num" extra.
                intent.putExtra("num", count);
                sendBroadcast(intent);
            }
        }
    };

    public LocationListener locationListener = new LocationListener() {

        // 一些功能开启或禁用的时候的接口方法
        @Override
        public void onProviderEnabled(String provider) {
            Intent intent = new Intent();
            intent.setAction("gpsmessage");
            // "open" is 1 when the GPS provider is switched on and 0 when it is switched off.
            intent.putExtra("open", 1);
            sendBroadcast(intent);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Intent intent = new Intent();
            intent.setAction("gpsmessage");
            intent.putExtra("open", 0);
            sendBroadcast(intent);
        }

        // 当前GPS的状态
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Intent intent = new Intent();
            intent.setAction("gpsstatus");
            // Status codes map to 1 for available, 2 for out of service and 3 for temporarily
            // unavailable. Any other code still sends the broadcast but without a "status" extra,
            // so receivers see their own default value.
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    Log.i("TAG", "当前GPS状态为服务区外状态");
                    intent.putExtra("status", 2);
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.i("TAG", "当前GPS状态为暂停服务状态");
                    intent.putExtra("status", 3);
                    break;
                case LocationProvider.AVAILABLE:
                    Log.i("TAG", "当前GPS状态为可见状态");
                    intent.putExtra("status", 1);
                    break;
                default:
                    break;
            }
            sendBroadcast(intent);
        }

        // 当坐标改变时触发此函数
        @Override
        public void onLocationChanged(Location location) {

            Log.i("TAG", "我定位了....我定位了.....ddddddddddd");

            if (location != null) {
                Log.i("TAG", "我定位了....我定位了.....");

                Intent intent = new Intent();
                intent.setAction("locationmessage");
                // setPackage limits this broadcast to receivers inside this app. Latitude,
                // longitude and altitude are sent as doubles, and speed as a float in metres per
                // second.
                intent.setPackage(getPackageName());
                intent.putExtra("lat", location.getLatitude());
                intent.putExtra("long", location.getLongitude());
                intent.putExtra("altitude", location.getAltitude());
                intent.putExtra("speed", location.getSpeed());
                sendBroadcast(intent);
            }

        }

    };

    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // When GPS is off this only logs; it does not turn GPS on or prompt the user.
            if (!CheckUtil.getInstance(GpsService.this).isGpsEnable()) {
                Log.i("TAG", "开启GPS");
            }
            // It registers only when locationManager is null, so running it while updates are
            // active adds no second request.
            if (locationManager == null) {
                Log.i("TAG", "定位");
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        3000, 8, locationListener);
            }
        }
    };


    BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                Log.i("TAG", "dakai");

            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                Log.i("TAG", "guanbi");
                // On screen off the wake lock is taken again and a fresh keyguard lock is made and
                // disabled; the field now points to it, so onDestroy re-enables this newest lock.
                wakeLockUtil.acquireWakeLock();
                keyguardLock = keyguardManager.newKeyguardLock("my_keyLock");
                keyguardLock.disableKeyguard();
            }
        }
    };

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
