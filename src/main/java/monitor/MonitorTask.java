/*
 * Reads each source fresh on every run and writes a text and a chart point for each, moving each
 * series' own x counter on by one. The network byte totals are kept on the activity between runs,
 * so the next run can turn the difference into a rate per second.
 */
package monitor;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.BatteryManager;

import com.belromex.deviceinfo.R;
import com.belromex.deviceinfo.core.model.DiskInfo;
import com.belromex.deviceinfo.core.model.LoadAverage;
import com.belromex.deviceinfo.ui.MainActivity;

import files.ProcFile;
import text.TextFormat;

import app.sysinfo.BatteryInfo;
import app.util.AppUtils;

/**
 * One monitor update, run by the update timer every period (mode 3): load average, battery
 * temperature and voltage, network traffic per second, disk counters and the network state.
 */
public final class MonitorTask implements Runnable {

    public final MainActivity activity;
    public final int mode;

    public MonitorTask(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * Bytes per second since the previous total; 0 without a previous total or a counter.
     */
    public static long perSecond(long total, double previous, int periodMs) {
        // A previous of 0 or less means there is no earlier total, and a total below it means the
        // counter restarted; both give 0 instead of a negative value or a jump.
        if (previous <= 0 || total < previous) {
            return 0;
        }
        // Example: total 5000, previous 3000 and periodMs 1000 give 2000 bytes per second; with
        // periodMs 2000 the same gap gives 1000.
        return (long) ((total - previous) * 1000 / periodMs);
    }

    @Override
    public final void run() {
        switch (mode) {
            default: {
                MainActivity a = activity;
                // A null avgSeries means the charts are not built yet, and the whole update is
                // skipped, since the later steps write the other series without checking them for
                // null.
                if (a.avgSeries == null) {
                    return;
                }
                LoadAverage load = new LoadAverage(new ProcFile("/proc/loadavg").read().toString());
                a.avgText.setText(AppUtils.format("%.2f / %.2f / %.2f", load.getAvgNow(), load.getAvg5(), load.getAvg15()));
                a.avgSeries.appendData(a.avgX++, load.getAvgNow(), 30);

                Intent battery = new BatteryInfo(a, false).intent();
                // EXTRA_TEMPERATURE is in tenths of a degree, so 315 gives 31.50 °C; with no
                // battery intent, both readings fall back to 0.
                float temperature = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f : 0f;
                int voltage = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) : 0;
                a.batteryTempText.setText(AppUtils.format("%.2f °C", temperature));
                a.battSeries.appendData(a.battX++, temperature, 30);
                a.batteryVoltageText.setText(AppUtils.format("%d mV", voltage));
                a.batvSeries.appendData(a.batvX++, voltage, 30);

                long rxTotal = TrafficStats.getTotalRxBytes();
                long txTotal = TrafficStats.getTotalTxBytes();
                // The rx baseline is rxSum and the tx baseline is battSumTemp; both are
                // overwritten with the current totals right after, so each run measures only the
                // gap since the last one.
                long rx = perSecond(rxTotal, a.rxSum, a.updateDelayMs);
                long tx = perSecond(txTotal, a.battSumTemp, a.updateDelayMs);
                a.rxSum = rxTotal;
                a.battSumTemp = txTotal;
                a.rxText.setText(AppUtils.formatBytes(rx) + "/s");
                a.trafficRxSeries.appendData(a.trafficRxX++, rx, 30);
                a.txText.setText(AppUtils.formatBytes(tx) + "/s");
                a.trafficTxSeries.appendData(a.trafficTxX++, tx, 30);

                DiskInfo disk = new DiskInfo(new ProcFile("/proc/diskstats").read().toString());
                a.diskText.setText(AppUtils.format("%d / %d", disk.getReads(), disk.getWrites()));

                ConnectivityManager connectivity = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
                // A missing service, or no connected network, shows app_no_network; a connected
                // network shows its type name, or N/A when that is empty.
                NetworkInfo network = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
                a.ethernetText.setText(network != null && network.isConnected()
                        ? TextFormat.orDefault(network.getTypeName()) : a.getString(R.string.app_no_network));
            }
        }
    }
}
