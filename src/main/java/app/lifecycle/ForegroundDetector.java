/*
 * Tracks whether the app is in the foreground from activity lifecycle callbacks and reports each
 * change first to the dispatchForegroundChange hook and then to an optional StateListener. A start
 * marks the app foregrounded at once. A stop checks the process importance and the hasFocus hook
 * before deciding the app has left. The foreground flag is updated on every real change, but
 * listeners hear about it only while notifyEnabled is set. The base hook does nothing and the base
 * hasFocus reports no focus, so subclasses supply both.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;

public class ForegroundDetector implements Application.ActivityLifecycleCallbacks
{
    public StateListener listener;
    public boolean notifyEnabled;
    public boolean foreground;
    
    @Override
    public final void onActivityStarted(final Activity activity) {
        // Only the first start after a background state does anything; further starts while
        // already foregrounded change nothing.
        if (!this.foreground) {
            this.foreground = true;
            if (this.notifyEnabled) {
                this.dispatchForegroundChange(true);
                if (this.listener != null) {
                    this.listener.onStateChanged(true);
                }
            }
        }
    }
    
    @Override
    public final void onActivityStopped(final Activity activity) {
        final ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        boolean nowForeground;
        // The app counts as backgrounded only when the process is below foreground importance and
        // no window reports focus; either test alone keeps it foregrounded.
        if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && !this.hasFocus()) {
            nowForeground = false;
        }
        else {
            nowForeground = true;
        }
        if (this.foreground != nowForeground) {
            this.foreground = nowForeground;
            if (this.notifyEnabled) {
                this.dispatchForegroundChange(nowForeground);
                if (this.listener != null) {
                    this.listener.onStateChanged(nowForeground);
                }
            }
        }
    }
    
    @Override
    public final void onActivityCreated(final Activity activity, final Bundle bundle) {
    }
    
    @Override
    public final void onActivityResumed(final Activity activity) {
    }
    
    @Override
    public final void onActivityPaused(final Activity activity) {
    }
    
    @Override
    public final void onActivitySaveInstanceState(final Activity activity, final Bundle bundle) {
    }
    
    @Override
    public final void onActivityDestroyed(final Activity activity) {
    }
    
    public void dispatchForegroundChange(final boolean foreground) {
    }
    
    public boolean hasFocus() {
        return false;
    }
}
