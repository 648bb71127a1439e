/*
 * On each timer tick, checks first that the activity's memoryPoller is still this instance and
 * stops itself if not. Otherwise it builds a MemInfo from the ActivityManager and hands it to the
 * callback's launchTask; timing and closing come from NetworkPoller.
 */
package memory;

import android.app.ActivityManager;
import android.content.Context;

import com.belromex.deviceinfo.core.model.MemInfo;

import app.ui.MainCallbackListener;
import monitor.NetworkPoller;

/**
 * Reads the memory state every period and hands it to the listener to show.
 */
public final class MemoryPoller extends NetworkPoller {

    public final MainCallbackListener callback;

    public MemoryPoller(MainCallbackListener callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void poll() {
        if (replacedBy(callback.activity.memoryPoller)) {
            return;
        }
        ActivityManager manager = (ActivityManager) callback.activity.getSystemService(Context.ACTIVITY_SERVICE);
        callback.launchTask(new MemInfo(manager));
    }
}
