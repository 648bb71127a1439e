/*
 * Sums I/O counters across every line of a multi-line disk statistics text into six totals. If any
 * line fails to parse, the whole result is discarded and all counters are zeroed, including
 * amounts already summed from earlier lines.
 */
package com.belromex.deviceinfo.core.model;

import android.support.annotation.NonNull;

public final class DiskInfo {

    private long reads;
    private long readTime;
    private long writes;
    private long writeTime;
    private long workTime;
    private long ioTime;

    public DiskInfo(String diskInfo) {
        try {
            String[] arrayString = diskInfo.split("\n");
            for (String str : arrayString) {
                // When a line starts with whitespace, split yields an empty first element, and the
                // fixed indices 4, 7, 8, 11, 13 and 14 count that empty token. A line with fewer
                // than 15 tokens throws and triggers the reset below.
                String[] disksStat = str.split("\\s+");
                this.reads += Long.parseLong(disksStat[4]);
                this.readTime += Long.parseLong(disksStat[7]);
                this.writes += Long.parseLong(disksStat[8]);
                this.writeTime += Long.parseLong(disksStat[11]);
                this.workTime += Long.parseLong(disksStat[13]);
                this.ioTime += Long.parseLong(disksStat[14]);
            }
        } catch (Exception e) {
            this.reads = 0L;
            this.readTime = 0L;
            this.writes = 0L;
            this.writeTime = 0L;
            this.workTime = 0L;
            this.ioTime = 0L;
        }
    }

    public final long getReads() {
        return this.reads;
    }

    public final long getWrites() {
        return this.writes;
    }

    public final long getReadTime() {
        return this.readTime;
    }

    public final long getWriteTime() {
        return this.writeTime;
    }

    public final long getIoTime() {
        return this.ioTime;
    }

    public final long getWorkTime() {
        return this.workTime;
    }

    @Override
    @NonNull
    public final String toString() {
        return "DiskInfo\n" +
                "Disks reads: " + this.reads + "\n" +
                "Read time: " + this.readTime + "\n" +
                "Disks writes: " + this.writes + "\n" +
                "Write time: " + this.writeTime + "\n" +
                "Work time: " + this.workTime + "\n" +
                "I/O time: " + this.ioTime;
    }
}
