/*
 * Captures available and total RAM from ActivityManager and derives the free share as a
 * percentage. On API levels above ICE_CREAM_SANDWICH_MR1, total comes from MemoryInfo.totalMem.
 * Older levels read it through MemTotal and use 0 if that throws.
 */
package com.belromex.deviceinfo.core.model;

import android.app.ActivityManager;
import android.os.Build;
import android.support.annotation.NonNull;

public final class MemInfo {

    private final long free;
    private long total;
    private final float freePercent;

    public MemInfo(ActivityManager activityManager) {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        this.free = memInfo.availMem;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            total = memInfo.totalMem;
        } else {
            try {
                total = new MemTotal().read();
            } catch (Exception e) {
                total = 0;
            }
        }
        // Dividing free by one percent of total gives the percentage; free=1000 and total=4000
        // give 1000/40 = 25.0.
        this.freePercent = (float) free / ((float) total / 100.0f);
    }

    public final float getFreePercent() {
        return this.freePercent;
    }

    public final long getFree() {
        return this.free;
    }

    public final long getTotal() {
        return this.total;
    }

    @Override
    @NonNull
    public final String toString() {
        return "MemInfo\n" +
                "Free: " + this.free + "\n" +
                "Total: " + this.total + "\n" +
                "In %: " + this.freePercent;
    }
}
