/*
 * Reads and writes three chat notification switches (new message, sound, vibrate) in the private
 * "saveInfo" preferences file. Each getter returns true when its key was never written.
 */
package com.example.ddb.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天消息通知设置：新消息通知、声音、震动，默认都为开启
 * 如聊天demo的PreferenceManager一样存在自己的文件"saveInfo"里：退出登录只清空"ddb"（SharePreUtil），这些设置保留
 */
public class DemoModel {

    private static final String SETTING_MSG_NOTIFICATION = "setting_msg_notification";
    private static final String SETTING_MSG_SOUND = "setting_msg_sound";
    private static final String SETTING_MSG_VIBRATE = "setting_msg_vibrate";

    private SharedPreferences prefs;

    public DemoModel(Context context) {
        // MODE_PRIVATE makes the file readable only by this app.
        prefs = context.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
    }

    public boolean getSettingMsgNotification() {
        return prefs.getBoolean(SETTING_MSG_NOTIFICATION, true);
    }

    public void setSettingMsgNotification(boolean enabled) {
        // commit writes synchronously on the calling thread and returns only after the file is
        // written.
        prefs.edit().putBoolean(SETTING_MSG_NOTIFICATION, enabled).commit();
    }

    public boolean getSettingMsgSound() {
        return prefs.getBoolean(SETTING_MSG_SOUND, true);
    }

    public void setSettingMsgSound(boolean enabled) {
        prefs.edit().putBoolean(SETTING_MSG_SOUND, enabled).commit();
    }

    public boolean getSettingMsgVibrate() {
        return prefs.getBoolean(SETTING_MSG_VIBRATE, true);
    }

    public void setSettingMsgVibrate(boolean enabled) {
        prefs.edit().putBoolean(SETTING_MSG_VIBRATE, enabled).commit();
    }
}
