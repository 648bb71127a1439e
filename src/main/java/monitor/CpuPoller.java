/*
 * Each tick reads the first line of /proc/stat into a CpuInfo and compares it with the sample kept
 * from the last tick. The first tick only stores a baseline, so usage shows from the second tick
 * on.
 */
package monitor;

import com.belromex.deviceinfo.core.model.CpuInfo;
import com.belromex.deviceinfo.ui.MainActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import app.model.InfoResult;
import app.ui.ActivityRef;
import app.ui.MainCallbackListener;
import app.util.AppUtils;

/**
 * Shows the CPU usage between two /proc/stat samples in text_cpu and line_cpu. When /proc/stat
 * can't be read, the CPU views are hidden.
 */
public final class CpuPoller extends NetworkPoller {

    public final ActivityRef ref;
    public CpuInfo previous;

    public CpuPoller(ActivityRef ref) {
        super(ref);
        this.ref = ref;
    }

    /**
     * Busy time over busy and idle time between the samples, in percent; 0 with no time passed.
     */
    public static float usage(CpuInfo before, CpuInfo now) {
        long busy = now.getTotal() - before.getTotal();
        long idle = now.getIdle() - before.getIdle();
        // Example: busy 30 and idle 70 give 30 * 100 / 100 = 30 percent; a sum of 0 or less, as
        // with two samples whose counters are equal, returns 0 instead of dividing by zero.
        return busy + idle <= 0 ? 0f : busy * 100f / (busy + idle);
    }

    @Override
    protected void poll() {
        MainActivity activity = ref.activity;
        if (replacedBy(activity.cpuPoller)) {
            return;
        }
        CpuInfo now;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            now = new CpuInfo(reader.readLine());
        } catch (IOException e) {
            // The read error is wrapped in an InfoResult and passed to hideEmptyViews; previous
            // keeps the last good sample.
            new MainCallbackListener(activity).hideEmptyViews(new InfoResult(e));
            return;
        }
        // A null cpuSeries means the chart is not set up yet; the sample is still kept as the next
        // baseline.
        if (previous != null && activity.cpuSeries != null) {
            now.setUsage(usage(previous, now));
            activity.cpuText.setText(AppUtils.format("%.1f%%", now.getUsage()));
            activity.cpuSeries.appendData(activity.cpuX++, now.getUsage(), 30);
        }
        previous = now;
    }
}
