/*
 * Stand-in for Play Core's connection to the Play Store's review service. It is never made here,
 * since there is no Play Store; requests would run on its handler.
 */
package app.playcore;

import android.os.Handler;
import android.os.Looper;

public final class ServiceConnectionManager {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public Handler getHandler() {
        return handler;
    }
}
