/*
 * Loads the process list on one background thread per poll and publishes it on the UI thread.
 * poll() first checks whether the activity's current networkPoller replaces this loader. If it
 * does, poll() shuts the executor down and stops. While a load is running, the loading flag makes
 * further polls return at once. The UI-thread step clears that flag, replaces the adapter's full
 * item list, reapplies the current search query, and then calls onFinished and scheduleUpdate. The
 * next poll is therefore scheduled only after a load has been shown.
 */
package app.tasks;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.belromex.deviceinfo.core.apps.ProcStatm;
import com.belromex.deviceinfo.core.apps.ProcessEntry;
import com.belromex.deviceinfo.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.model.ProcessItem;
import app.ui.MainFlowController;
import app.ui.Worker;
import monitor.NetworkPoller;

/**
 * The tasks page's poller: every period it loads the process list off the main thread, then
 * shows it with the current search filter and tells the controller. A replaced or closed loader
 * shuts its executor down.
 */
public final class TasksLoader extends NetworkPoller {

    /** Bytes in one page of memory, the unit of /proc/PID/statm. */
    static final long PAGE_SIZE = 4096;

    public final MainFlowController controller;
    /**
     * A single thread, so at most one load runs at a time and results arrive in the order they
     * were started.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set in poll() and cleared only in the UI-thread callback. It stays set for the whole load,
     * including the hop back to the UI thread.
     */
    private boolean loading;

    public TasksLoader(MainFlowController controller) {
        super(controller);
        this.controller = controller;
    }

    @Override
    protected void poll() {
        if (replacedBy(controller.activity.networkPoller)) {
            executor.shutdown();
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        controller.onStarted();
        MainActivity activity = controller.activity;
        Context context = activity.getApplicationContext();
        // The load uses the application context captured above, and the activity is touched only
        // in the posted UI step.
        executor.execute(() -> {
            List<ProcessItem> items = load(context);
            Worker.runOnUiThread(activity, () -> {
                loading = false;
                // closed comes from the superclass. A loader closed during a load drops the result
                // and does not reschedule, but loading is still cleared first.
                if (closed) {
                    return;
                }
                activity.listAdapter.allItems.clear();
                activity.listAdapter.allItems.addAll(items);
                MainActivity.filterProcesses(activity, activity.searchQuery);
                controller.onFinished();
                controller.scheduleUpdate();
            });
        });
    }

    /**
     * Every readable process from /proc, or the running app processes where /proc is restricted.
     */
    public static List<ProcessItem> load(Context context) {
        List<ProcessItem> items = new ArrayList<>();
        PackageManager packages = context.getPackageManager();
        if (!ProcessEntry.isProcRestricted()) {
            for (ProcessEntry entry : ProcessEntry.listProcesses()) {
                // Statm field 1 is the resident page count, and multiplying by PAGE_SIZE gives
                // bytes. For example, "2500" gives 2500 × 4096 = 10,240,000.
                long memory = Long.parseLong(entry.getStatm().fields[1]) * PAGE_SIZE;
                items.add(item(packages, entry.getPid(), entry.getCmdline(), memory));
            }
            return items;
        }
        // When /proc is restricted, the list falls back to the running app processes. These carry
        // the processName instead of a command line.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = manager.getRunningAppProcesses();
        // getRunningAppProcesses may return null, and then the method returns an empty list.
        if (running != null) {
            for (ActivityManager.RunningAppProcessInfo process : running) {
                long memory = 0;
                // A process whose statm cannot be read or parsed is still listed, with memory 0.
                try {
                    memory = Long.parseLong(ProcStatm.load(process.pid).fields[1]) * PAGE_SIZE;
                } catch (Exception ignored) {
                }
                items.add(item(packages, process.pid, process.processName, memory));
            }
        }
        return items;
    }

    /**
     * A row labelled with the app's name when the process name starts with an installed package,
     * else with the process name.
     */
    private static ProcessItem item(PackageManager packages, int pid, String name, long memory) {
        // The text before the first colon is taken as the package, so "pkg.name:remote" looks up
        // "pkg.name". A name without a colon is used whole.
        String packageName = name.split(":")[0];
        try {
            ApplicationInfo app = packages.getApplicationInfo(packageName, 0);
            return new ProcessItem(packages.getApplicationLabel(app), pid, name, packageName, memory);
        } catch (PackageManager.NameNotFoundException e) {
            // No installed package matched, so the raw name serves as the label and the package is
            // null.
            return new ProcessItem(name, pid, name, null, memory);
        }
    }
}
