/*
 * Application entry point that, on start, records the screen size and cache path, stores itself as
 * the singleton, initialises xUtils and builds the database config. It then sets up the EaseUI
 * chat SDK, DemoHelper and JPush, and restores the saved user and the settings from preferences.
 * Other classes read this shared state through getInstance and the public fields. Activities
 * registered with addActivity are finished together by exit.
 */
package com.example.ddb.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.example.ddb.model.EaseGroupModel;
import com.example.ddb.model.UserModel;
import com.example.ddb.util.CheckUtil;
import com.example.ddb.util.SharePreUtil;
import com.example.ddb.view.multiplechoice.StorageUtils;
import com.google.gson.Gson;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 应用程序入口
 * 用于全局变量设置
 */

public class DDBApplication extends Application {
    /**
     * Screen size in pixels; stays 0 until onCreate fills it.
     */
    public static int width = 0;
    private static DDBApplication instance = null;
    public static int height = 0;
    public static String Cahce_DDB = "";
    public UserModel mUser = new UserModel();
    public boolean isLogin = false;
    private Context context;
    public List<EaseGroupModel.EaseGroupDataModel> mGroup = new ArrayList<EaseGroupModel.EaseGroupDataModel>();
    /**
     * Null until onCreate builds it; RunMessageDao reads it through getDaoConfig.
     */
    private DbManager.DaoConfig daoConfig;
    /**
     * Filled from preferences by initSetting.
     */
    public boolean isscreenlight, isautolock, isautopause, isdarkmode, isvoice;
    public String broadcast;
    public CheckUtil checkUtil;
    /**
     * Strong references kept until exit clears the list.
     */
    private List<Activity> activityList = new LinkedList<Activity>();

    public DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }

    /**
     * Returns the object that onCreate stored; while that is still null, a new instance is created
     * on which onCreate never runs, so its daoConfig is null.
     */
    public static DDBApplication getInstance() {
        if (instance == null) {
            synchronized (DDBApplication.class) {
                instance = new DDBApplication();
            }
        }
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        Cahce_DDB = StorageUtils.getCacheDirectory(getApplicationContext()).getAbsolutePath();
        // Must be set before DemoHelper.init and initUser, which both use instance.
        instance = this;
        this.context = this;
        // xUtils has to be initialised before x.getDb is used with the config built below.
        x.Ext.init(this);
        //        创建数据库
        daoConfig = new DbManager.DaoConfig()
                .setDbName("ddb")
                .setDbVersion(1)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    // The upgrade listener is left empty.
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                });


        // Invitations are not accepted automatically, and chat logs in again by itself; EaseUI is
        // initialised before DemoHelper.
        EMOptions options = new EMOptions();
//        接收邀请消息
        options.setAcceptInvitationAlways(false);
//        聊天自动登录
        options.setAutoLogin(true);
        //初始化EaseUI
        EaseUI.getInstance().init(getApplicationContext(), options);
        checkUtil = CheckUtil.getInstance(this);
        DemoHelper.getInstance().init(instance);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // Runs after the SDK setup, and initSetting runs after initUser.
        initUser();
        initSetting();
    }

    private void initSetting() {
        // Each flag is read with its own default: voice defaults to true, the other four to false.
        boolean b = (boolean) SharePreUtil.getMessage(context, Config.ISVOICE, true);
        if (b) {
            isvoice = true;
        } else {
            isvoice = false;
        }
        b = (boolean) SharePreUtil.getMessage(context, Config.ISDARKMODE, false);
        if (b) {
            isdarkmode = true;
        } else {
            isdarkmode = false;
        }
        b = (boolean) SharePreUtil.getMessage(context, Config.ISAUTOPAUSE, false);
        if (b) {
            isautopause = true;
        } else {
            isautopause = false;
        }
        b = (boolean) SharePreUtil.getMessage(context, Config.ISAUTOLOCK, false);
        if (b) {
            isautolock = true;
        } else {
            isautolock = false;
        }
        b = (boolean) SharePreUtil.getMessage(context, Config.ISSCREENLIGHT, false);
        if (b) {
            isscreenlight = true;
        } else {
            isscreenlight = false;
        }
        // An empty or missing value falls back to "1公里", and the result is written back, so the
        // key holds a non-empty value after the first start.
        String s = (String) SharePreUtil.getMessage(context, Config.BROADCAST, "");
        if (TextUtils.isEmpty(s)) {
            broadcast = "1公里";
        } else {
            broadcast = s;
        }
        SharePreUtil.putMessage(context, Config.BROADCAST, broadcast);
    }

    private void initUser() {
        // With no saved JSON, mUser stays the empty UserModel and isLogin stays false.
        String user = (String) SharePreUtil.getMessage(instance, Config.USER, "");
        if (!TextUtils.isEmpty(user)) {
            Gson gson = new Gson();
            mUser = gson.fromJson(user, UserModel.class);
            isLogin = true;
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here because attachBaseContext runs before onCreate.
        MultiDex.install(this);
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void exit() {
        if (activityList != null) {
            // The i-- and i++ cancel out, so each pass handles index 0 and removes it; for
            // example, three activities take three passes, and the loop stops when the list is
            // empty.
            for (int i = 0; activityList.size() > 0;) {
                Activity activity = activityList.get(i);
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
                activityList.remove(i);
                i--;
                i++;
            }
        }
    }
}
