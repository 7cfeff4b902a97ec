/*
 * Wraps one partial wake lock that keeps the CPU running while the screen may be off.
 */
package com.example.ddb.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * 跑步时保持CPU运行
 */
public class WakeLockUtil {

    private PowerManager.WakeLock wakeLock;

    public WakeLockUtil(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ddb:run");
        // Without reference counting, a single release undoes any number of acquires; the isHeld
        // checks below also make repeated calls no-ops.
        wakeLock.setReferenceCounted(false);
    }

    /**
     * 获取锁，重复调用只持有一次
     */
    public void acquireWakeLock() {
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
