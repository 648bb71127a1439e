package com.belromex.deviceinfo.core.model;

import android.support.annotation.NonNull;

import com.belromex.deviceinfo.core.Utils;

/**
 * Parsed load-average line: three averages, a running/total process pair and the last PID. Any
 * parse failure leaves every field at zero.
 */
public final class LoadAverage {

    /** the average for the last minute of recent time */
    private float avgNow;
    /** the average for the last 5 minute of recent time */
    private float avg5;
    /** the average for the last 15 minute of recent time */
    private float avg15;
    /** active processes count in the system */
    private long activeProcesses;
    /** total processes count in the system */
    private long totalProcesses;
    /** last instance of thread PID */
    private long lastPid;

    /**
     * Needs at least five whitespace-separated tokens. For example, "0.52 0.58 0.59 1/612 12345"
     * gives the three averages, active 1, total 612 and lastPid 12345.
     */
    public LoadAverage(String loadAverage) {
        try {
            String[] av = loadAverage.split("\\s+");
            this.avgNow = Utils.round(Float.parseFloat(av[0]));
            this.avg5 = Utils.round(Float.parseFloat(av[1]));
            this.avg15 = Utils.round(Float.parseFloat(av[2]));
            // The fourth token must contain a slash; otherwise acthr[1] throws and everything
            // resets.
            String[] acthr = av[3].split("/");
            this.activeProcesses = Long.parseLong(acthr[0]);
            this.totalProcesses = Long.parseLong(acthr[1]);
            this.lastPid = Long.parseLong(av[4]);
        } catch (Exception e) {
            // Reached on null input, too few tokens or a bad number. Fields already set are zeroed
            // too, so a half-parsed line never shows.
            this.avgNow = 0.0f;
            this.avg5 = 0.0f;
            this.avg15 = 0.0f;
            this.activeProcesses = 0L;
            this.totalProcesses = 0L;
            this.lastPid = 0L;
        }
    }

    public final float getAvgNow() {
        return this.avgNow;
    }

    public final float getAvg5() {
        return this.avg5;
    }

    public final float getAvg15() {
        return this.avg15;
    }

    public final long getActiveProcesses() {
        return this.activeProcesses;
    }

    public final long getTotalProcesses() {
        return this.totalProcesses;
    }

    public final long getLastPid() {
        return this.lastPid;
    }

    @Override
    @NonNull
    public final String toString() {
        return "AVGInfo\n" +
                "Avg now: " + this.avgNow + "\n" +
                "Avg 5: " + this.avg5 + "\n" +
                "Avg 15: " + this.avg15 + "\n" +
                "Active process: " + this.activeProcesses + "\n" +
                "Total process: " + this.totalProcesses + "\n" +
                "Last PID: " + this.lastPid;
    }
}
