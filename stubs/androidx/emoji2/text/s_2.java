/*
 * Stand-in for Play Core's logger: formats and writes lines to the Android log under its tag.
 */
package androidx.emoji2.text;

import android.util.Log;

import java.util.Locale;

public final class s_2 {

    /** The log tag. */
    public final String b;

    public s_2(String tag) {
        this.b = tag;
    }

    /**
     * Logs at info level.
     */
    public final void e(String format, Object[] args) {
        Log.i(b, String.format(Locale.US, format, args));
    }

    /**
     * Logs at error level under the given tag.
     */
    public static void g(String tag, String format, Object[] args) {
        Log.e(tag, String.format(Locale.US, format, args));
    }
}
