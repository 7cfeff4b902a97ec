/*
 * Stores, reads and removes simple values in one private SharedPreferences file named "ddb". Every
 * method opens that file from the given Context, and each write ends with commit(), which saves
 * before returning.
 */
package com.example.ddb.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreUtil {
    /**
     * 文件名
     */
    private static final String FILE_NAME = "ddb";


    /**
     * Chooses the typed setter by the value's exact runtime class. Any class other than String,
     * Integer, Float or Long reaches the Boolean cast, which throws ClassCastException, and a null
     * value throws NullPointerException at getClass().
     */
    public static void putMessage(Context context, String key, Object vaule) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (vaule.getClass().equals(String.class)) {
            editor.putString(key, (String) vaule);
        } else if (vaule.getClass().equals(Integer.class)) {
            editor.putInt(key, (Integer) vaule);
        } else if (vaule.getClass().equals(Float.class)) {
            editor.putFloat(key, (Float) vaule);
        } else if (vaule.getClass().equals(Long.class)) {
            editor.putLong(key, (Long) vaule);
        } else {
            editor.putBoolean(key, (Boolean) vaule);
        }
        editor.commit();

    }

    /**
     * 获取 sp 中的数据
     */

    public static Object getMessage(Context context, String key, Object defaultObject) {
        // The default's type decides which getter reads the key, so it must match the type that
        // was stored. A null default, or a type other than the five handled, returns null without
        // reading.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    /**
     * 移除一条信息
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes only this key; clear below empties the whole file.
        editor.remove(key);
        editor.commit();
    }

    /**
     * 清除数据
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Deletes every key in the "ddb" file; other preference files are untouched.
        editor.clear();
        editor.commit();
    }
}
