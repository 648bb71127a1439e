package android.support.v4.media.session;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free and total bytes of the internal (data) and external storage.
 */
public final class a_2 {

    private a_2() {
    }

    /** Free internal bytes. */
    public static long v() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    /** Total internal bytes. */
    public static long A() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    /** Free external bytes. */
    public static long u() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    /** Total external bytes. */
    public static long z() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    }
}
