/*
 * Checks device state and validates user form input through one shared instance that keeps the
 * Context given on first use. The network, Wi-Fi and GPS checks each fetch the matching system
 * service from that Context and report its current state. Each input check returns false and shows
 * a long Toast naming the problem when input is empty or malformed, so a caller can stop a form
 * submit on the boolean alone.
 */
package com.example.ddb.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.Toast;

public class CheckUtil {

    /**
     * Set once by the first getInstance call; the Context passed to later calls is ignored.
     */
    private Context context;
    private static CheckUtil instance;

    private CheckUtil(Context context) {
        this.context = context;
    }

    /**
     * Builds the instance only while the static field is still null, so every later caller gets
     * the object bound to the first caller's Context.
     */
    public static CheckUtil getInstance(Context context){
        if (instance == null){
            synchronized (CheckUtil.class){
                instance = new CheckUtil(context);
            }
        }
        return instance;
    }

    /**
     * 网络是否可用
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A null result means there is no active network; a non-null one must also report itself
        // available.
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * wifi 是否可用
     */
    public boolean isWifiEnable() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * 判断GPS是否打开
     */
    public boolean isGpsEnable() {
        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    /**
     * 判断姓名是否填写
     */
    public boolean isNameEnable(String name) {
        // TextUtils.isEmpty fails only null or zero length, so a name of just spaces passes.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(context, "名字不能为空", Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }
    /**
     * 判断手机号是否填写且格式正确
     */
    public boolean isPhoneEnable(String phone) {
        // Eleven digits: a leading 1, then 3, 5, 7 or 8, then nine more. For example "138-1234
        // 5678" becomes "13812345678" after the dash and space removal below and matches.
        String num = "[1][3578]\\d{9}";
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, "手机号不能为空", Toast.LENGTH_LONG).show();
            return false;
        } else {
            //去掉-和空格
            if (phone.contains("-")) {
                phone = phone.replace("-", "");
            }
            if (phone.contains(" ")) {
                phone = phone.replace(" ", "");
            }

            // matches() tests the whole string, so any extra character before or after the number
            // fails.
            if (phone.matches(num)) {
                return true;
            } else {
                Toast.makeText(context, "手机号格式不正确", Toast.LENGTH_LONG).show();
                return false;
            }
        }
    }
    /**
     * 判断邮箱是否填写且格式正确
     */
    public boolean isEmailEnable(String email) {
        String num = "\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}";
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(context, "邮箱不能为空", Toast.LENGTH_LONG).show();
            return false;
        } else {
            if (email.matches(num)) {
                return true;
            } else {
                Toast.makeText(context, "邮箱格式不正确", Toast.LENGTH_LONG).show();
                return false;
            }
        }
    }
    public boolean isPasswordEnable(String passwordStr){
        if (TextUtils.isEmpty(passwordStr)) {
            Toast.makeText(context, "密码不能为空", Toast.LENGTH_LONG).show();
            return false;
        } else {
            // Only the length is tested, so any six characters, spaces included, pass.
            if (passwordStr.length()<6) {
                Toast.makeText(context, "密码长度小于6位", Toast.LENGTH_LONG).show();
                return false;
            } else {
                return true;
            }
        }
    }
}
