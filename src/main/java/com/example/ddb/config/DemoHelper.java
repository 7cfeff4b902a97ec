/*
 * Lazily created process-wide singleton that holds the chat notification settings model; getModel
 * returns null until init has been called.
 */
package com.example.ddb.config;

import android.content.Context;

/**
 * 聊天帮助类（单例）
 * 持有聊天消息通知设置 DemoModel，在 DDBApplication 中初始化
 */
public class DemoHelper {

    private static DemoHelper instance = null;

    private DemoModel demoModel = null;

    private DemoHelper() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public synchronized static DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * 初始化，须在 EaseUI.getInstance().init 之后调用
     */
    public void init(Context context) {
        demoModel = new DemoModel(context);
    }

    public DemoModel getModel() {
        return demoModel;
    }
}
