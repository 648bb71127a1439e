/*
 * Parses one whitespace-separated CPU time line into user, nice, system and idle counters. total
 * is the sum of the first three and leaves idle out. usage is set separately by the caller and is
 * clamped at zero.
 */
package com.belromex.deviceinfo.core.model;

import android.support.annotation.NonNull;

public final class CpuInfo {

    private long user;
    private long nice;
    private long system;
    private long total;
    private long idle;
    private float usage = 0.0f;

    public CpuInfo(String cpuInfo) {
        try {
            // Splitting on a single whitespace character keeps empty tokens. So in "cpu  10 2 5
            // 80", index 1 is empty, giving user=10, nice=2, system=5, idle=80 and total=17.
            String[] arrayString = cpuInfo.split("\\s");
            this.user = Long.parseLong(arrayString[2]);
            this.nice = Long.parseLong(arrayString[3]);
            this.system = Long.parseLong(arrayString[4]);
            this.idle = Long.parseLong(arrayString[5]);
            this.total = this.user + this.nice + this.system;
        } catch (Exception e) {
            this.user = 0L;
            this.nice = 0L;
            this.system = 0L;
            this.idle = 0L;
        }
    }

    public final long getUser() {
        return this.user;
    }

    public final void setUsage(float usage) {
        this.usage = usage < 0.0f ? 0.0f : usage;
    }

    public final long getNice() {
        return this.nice;
    }

    public final long getSystem() {
        return this.system;
    }

    public final long getTotal() {
        return this.total;
    }

    public final long getIdle() {
        return this.idle;
    }

    public final float getUsage() {
        return this.usage;
    }

    @Override
    @NonNull
    public final String toString() {
        return "CPUInfo\n" +
                "User: " + this.user + "\n" +
                "Nice: " + this.nice + "\n" +
                "System: " + this.system + "\n" +
                "Total: " + this.total + "\n" +
                "Idle: " + this.idle + "\n" +
                "Usage: " + this.usage;
    }
}
