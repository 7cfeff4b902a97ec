/*
 * Returns a cache directory: the app's external cache when storage is mounted, else the internal
 * cache if that is missing or null.
 */
package com.example.ddb.view.multiplechoice;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存目录：优先使用SD卡上的应用缓存目录，没有则用内部缓存目录
 */
public class StorageUtils {

    public static File getCacheDirectory(Context context) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }
}
