/*
 * Stand-in for the maker's own library (com.belromex.autodafe), which is not to be had here:
 * hands out the running application, reports the applied patch level (none here) and logs.
 */
package com.belromex.autodafe;

import android.util.Log;

public final class AutodafeBridge {

    private AutodafeBridge() {
    }

    /**
     * The running application, as AutodafeApp.onCreate stored it.
     */
    public static AutodafeApp instance() {
        return AutodafeApp.instance;
    }

    /**
     * The applied patch level: no patch is applied by this stand-in.
     */
    public static int patch() {
        return 0;
    }

    /**
     * Writes a debug line to the log.
     */
    public static void debug() {
        Log.d("Autodafe", "debug");
    }
}
