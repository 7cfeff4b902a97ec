/*
 * Reads the app's own version name from the package manager and returns an empty string if the
 * lookup fails.
 */
package com.example.ddb.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class Utils {

    /**
     * 当前版本名，取不到时返回""
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
