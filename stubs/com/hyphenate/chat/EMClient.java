/* Stand-in for the Hyphenate chat SDK's EMClient. The IM server can't be reached, so this keeps the
 * signed-in user, and its chat manager each user's conversations, in memory on this device. login
 * and logout answer onSuccess at once, on the calling thread. With auto-login on, the signed-in user
 * name is kept in the device's preferences so it is still known after a restart, as the SDK does. */
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.EMCallBack;
import com.hyphenate.util.PathUtil;

public class EMClient {
    private static EMClient instance;

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatConfig chatConfig = new EMChatConfig();
    private SharedPreferences prefs;
    private EMOptions options = new EMOptions();
    private String currentUser;

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /** Called by EaseUI.init. */
    public void init(Context context, EMOptions options) {
        this.options = options;
        PathUtil.getInstance().initDirs(context.getApplicationContext());
        prefs = context.getSharedPreferences("hyphenate_local", Context.MODE_PRIVATE);
        currentUser = options.getAutoLogin() ? prefs.getString("user", null) : null;
    }

    public void login(String username, String password, EMCallBack callback) {
        currentUser = username;
        if (prefs != null && options.getAutoLogin()) {
            prefs.edit().putString("user", username).commit();
        }
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        if (prefs != null) {
            prefs.edit().remove("user").commit();
        }
        callback.onSuccess();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatConfig getChatConfig() {
        return chatConfig;
    }
}
