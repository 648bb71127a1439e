/*
 * Stand-in for Play Core's logger: formats and writes lines to the Android log under its tag.
 */
package app.playcore;

import android.util.Log;

import java.util.Locale;

public final class PlayCoreLogger {

    /** The log tag. */
    public final String tag;

    public PlayCoreLogger(String tag) {
        this.tag = tag;
    }

    /**
     * Logs at info level.
     */
    public final void info(String format, Object[] args) {
        Log.i(tag, String.format(Locale.US, format, args));
    }

    /**
     * Logs at error level under the given tag.
     */
    public static void error(String tag, String format, Object[] args) {
        Log.e(tag, String.format(Locale.US, format, args));
    }
}
