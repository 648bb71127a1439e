/*
 * Shared static state for one clock offset: two lock objects and the flag and value they guard.
 * loadOffsetMs subtracts the time since boot from the wall clock, so 1000000 now and 400000 since
 * boot give 600000.
 */
package timesync;

import android.os.SystemClock;

import java.io.IOException;

/**
 * The wall clock's offset from the time since boot, loaded once (SystemInfoHelper.load).
 */
public final class TimeSync {

    /** Held while a load runs. */
    public static final Object valueLock = new Object();
    /** Guards isInitialized and offsetMs. */
    public static final Object lock = new Object();
    public static boolean isInitialized;
    public static long offsetMs;

    private TimeSync() {
    }

    /**
     * The wall-clock time at boot: now less the time since boot.
     */
    public static long loadOffsetMs() throws IOException {
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }
}
