/*
 * Reports free and total bytes for the data partition and for the primary external storage. Each
 * call builds a new StatFs for its path, so every value is read afresh at the moment of the call.
 */
package app.sysinfo;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free and total bytes of the internal (data) and external storage.
 */
public final class StorageInfo {

    private StorageInfo() {
    }

    /** Free internal bytes. */
    public static long freeInternal() {
        // Available bytes are the ones this app can use, which StatFs may report as lower than the
        // raw free count.
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    /** Total internal bytes. */
    public static long totalInternal() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    /** Free external bytes. */
    public static long freeExternal() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    /** Total external bytes. */
    public static long totalExternal() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    }
}
