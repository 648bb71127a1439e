/*
 * A background Runnable that reads the file named by name under /proc through ProcFile. It posts
 * the text to procText on the UI thread, then posts hiding the progress. The two posts run in
 * order, so the text is set before the progress disappears. mode and flag do not change what run()
 * does.
 */
package background;

import com.belromex.deviceinfo.ui.MainActivity;

import files.ProcFile;

import app.ui.Worker;
import app.util.AppUtils;

/**
 * Executor work for the proc tab. Mode 15 reads /proc/NAME into text_proc and hides the progress.
 */
public final class ActivityTask implements Runnable {

    public final int mode;
    public final MainActivity activity;
    /** The file's name under /proc. */
    public final String name;
    public final boolean flag;

    public ActivityTask(int mode, MainActivity activity, String name, boolean flag) {
        this.mode = mode;
        this.activity = activity;
        this.name = name;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (mode) {
            default: {
                // A null name returns before any UI update, so the progress stays visible.
                if (name == null) {
                    return;
                }
                AppUtils.setTextOnUiThread(activity, new ProcFile("/proc/" + name).read().toString(), activity.procText);
                Worker.runOnUiThread(activity, () -> MainActivity.setProgressVisible(activity, false));
            }
        }
    }
}
