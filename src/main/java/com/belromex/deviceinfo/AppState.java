/*
 * Static checks on the app's own process: isActive asks ActivityManager for this process's
 * importance, isEnabled reads the debuggable flag from the application info, and check calls
 * AutodafeBridge.debug only when both return false.
 */
package com.belromex.deviceinfo;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;

import com.belromex.autodafe.AutodafeBridge;

/**
 * State checks used by the delayed and on-resume hooks.
 */
public final class AppState {

    private AppState() {
    }

    /**
     * True while the app's process is in the foreground.
     */
    public static boolean isActive() {
        try {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            // getMyMemoryState fills the passed info in place; any exception makes the process
            // count as not in the foreground.
            ActivityManager.getMyMemoryState(info);
            return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the app is built debuggable.
     */
    public static boolean isEnabled() {
        return (App.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The hooks' check: logs a debug line unless the app is active or debuggable.
     */
    public static void check() {
        if (!isActive() && !isEnabled()) {
            AutodafeBridge.debug();
        }
    }
}
