/*
 * Runs on the UI thread with a MemInfo from a poller. It shows used RAM as a percentage in the
 * activity's memText and, when the ramSeries graph exists, appends the value to it.
 */
package app.runners;

import android.content.Context;

import com.belromex.deviceinfo.core.model.MemInfo;
import com.belromex.deviceinfo.ui.MainActivity;

import app.ui.MainCallbackListener;
import app.util.AppUtils;

/**
 * UI-thread work handed on by a poller. Mode 6 shows the used RAM share in text_mem and line_ram.
 */
public final class RunnableTask implements Runnable {

    public final int mode;
    public final MainCallbackListener listener;
    /** The poller's value: a MemInfo for mode 6. */
    public final Object value;
    public final Context context;
    public final boolean flag;

    public RunnableTask(int mode, MainCallbackListener listener, Object value, Context context, boolean flag) {
        this.mode = mode;
        this.listener = listener;
        this.value = value;
        this.context = context;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (mode) {
            default: {
                MainActivity activity = listener.activity;
                MemInfo memory = (MemInfo) value;
                // Used is the complement of free, e.g. 37.5 percent free gives 62.5 used, shown as
                // "62.5%".
                float used = 100f - memory.getFreePercent();
                activity.memText.setText(AppUtils.format("%.1f%%", used));
                if (activity.ramSeries != null) {
                    // ramX is post-incremented, so each sample takes the next x value and the
                    // following sample the one after.
                    activity.ramSeries.appendData(activity.ramX++, used, 30);
                }
            }
        }
    }
}
