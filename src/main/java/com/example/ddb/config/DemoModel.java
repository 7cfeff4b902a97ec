package com.example.ddb.config;

import android.content.Context;

import com.example.ddb.util.SharePreUtil;

/**
 * 聊天消息通知设置：新消息通知、声音、震动
 * 保存在 SharePreUtil 中，默认都为开启
 */
public class DemoModel {

    private static final String SETTING_MSG_NOTIFICATION = "setting_msg_notification";
    private static final String SETTING_MSG_SOUND = "setting_msg_sound";
    private static final String SETTING_MSG_VIBRATE = "setting_msg_vibrate";

    private Context context;

    public DemoModel(Context context) {
        this.context = context;
    }

    public boolean getSettingMsgNotification() {
        return (boolean) SharePreUtil.getMessage(context, SETTING_MSG_NOTIFICATION, true);
    }

    public void setSettingMsgNotification(boolean paramBoolean) {
        SharePreUtil.putMessage(context, SETTING_MSG_NOTIFICATION, paramBoolean);
    }

    public boolean getSettingMsgSound() {
        return (boolean) SharePreUtil.getMessage(context, SETTING_MSG_SOUND, true);
    }

    public void setSettingMsgSound(boolean paramBoolean) {
        SharePreUtil.putMessage(context, SETTING_MSG_SOUND, paramBoolean);
    }

    public boolean getSettingMsgVibrate() {
        return (boolean) SharePreUtil.getMessage(context, SETTING_MSG_VIBRATE, true);
    }

    public void setSettingMsgVibrate(boolean paramBoolean) {
        SharePreUtil.putMessage(context, SETTING_MSG_VIBRATE, paramBoolean);
    }
}
