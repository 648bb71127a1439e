/*
 * Robolectric tests for the main screen's tasks tab (page 1): loading the host's processes, the
 * usage-access requirement, search filtering, the row's click and long-click actions, stopping a
 * process, and the diff callback. As in the other suite, each test starts the main activity with
 * the "boarding" preference set, and background work is driven by sleeping and then running the
 * paused main looper. show() skips loading by filling allItems directly and refiltering with an
 * empty query. row() creates and binds a holder by hand, because the list is never laid out in
 * these tests.
 */
package com.belromex.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.belromex.deviceinfo.ui.AppInfoActivity;
import com.belromex.deviceinfo.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapter.TasksAdapter;
import app.model.ProcessItem;
import app.process.ProcessControl;
import app.tasks.TasksLoader;
import app.prefs.Prefs;
import app.ui.MainCallbackListener;
import app.ui.SearchClearListener;
import tasklist.TaskDiffCallback;

/** The tasks tab: loading, search, the row's info and the process dialog. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    private MainActivity activity;

    @Before
    public void start() {
        Prefs.putBoolean("boarding", true);
        activity = MainScreenTest.startMain();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void grantUsageAccess() {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Sets the usage-stats app op for this app's uid and package on the shadow AppOpsManager:
     * MODE_ALLOWED lets the tab load, and MODE_ERRORED sends the user to the usage access
     * settings.
     */
    private void setUsageAccess(int mode) {
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, activity.getApplicationInfo().uid,
                activity.getPackageName(), mode);
    }

    private void waitForLoad() throws InterruptedException {
        // Polls at most 200 times at 20 ms, about 4 s, until allItems fills, then runs due main
        // tasks once more so the filtered list catches up. It does not fail on timeout; the
        // caller's asserts do.
        for (int i = 0; i < 200 && activity.listAdapter.allItems.isEmpty(); i++) {
            Thread.sleep(20);
            idle(0);
        }
        idle(0);
    }

    private void show(ProcessItem... items) {
        activity.listAdapter.allItems.clear();
        activity.listAdapter.allItems.addAll(Arrays.asList(items));
        // Filtering with an empty query copies every item into filteredItems, which is what row()
        // binds.
        MainActivity.filterProcesses(activity, "");
    }

    private TasksAdapter.Holder row(int position) {
        TasksAdapter adapter = activity.listAdapter;
        // A plain FrameLayout serves as the parent, with view type 0.
        TasksAdapter.Holder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void theListLoadsThisMachinesProcesses() throws Exception {
        grantUsageAccess();
        activity.viewPager.setCurrentItem(1);
        waitForLoad();
        // Robolectric runs in the host JVM, so the list holds the host's processes, and the test
        // JVM's own pid must appear with memory above 0.
        int self = (int) ProcessHandle.current().pid();
        boolean found = false;
        for (ProcessItem item : activity.listAdapter.filteredItems) {
            found |= item.pid == self && item.memory > 0;
        }
        assertTrue(found);
        assertEquals(View.VISIBLE, activity.tasksList.getVisibility());
        assertEquals(View.GONE, activity.tasksEmptyText.getVisibility());
        assertEquals(View.GONE, activity.progressIndicator.getVisibility());
        // promptsChecked must be set once the list has loaded.
        assertTrue(activity.promptsChecked);

        // Leaving page 1 and returning starts a new loader; after one update delay the first
        // loader's executor must be shut down, leaving only one loader running.
        TasksLoader first = (TasksLoader) activity.networkPoller;
        activity.viewPager.setCurrentItem(0);
        activity.viewPager.setCurrentItem(1);
        idle(activity.updateDelayMs);
        assertTrue(first.executor.isShutdown());
    }

    @Test
    public void withoutUsageAccessTheSettingsOpenAndNothingLoads() {
        setUsageAccess(AppOpsManager.MODE_ERRORED);
        activity.viewPager.setCurrentItem(1);
        // With usage access refused, showing the tab starts the usage access settings.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // No loader is created without usage access.
        assertNull(activity.networkPoller);
    }

    @Test
    public void searchFiltersByLabelAndClearRestoresAndANewLoadKeepsTheFilter() throws Exception {
        grantUsageAccess();
        activity.viewPager.setCurrentItem(1);
        waitForLoad();
        int all = activity.listAdapter.allItems.size();
        // The query is upper case, yet matching ignores case, and the stored filter is expected in
        // lower case below.
        new MainCallbackListener(activity).onQueryTextChange("JAVA");
        assertTrue(activity.listAdapter.filteredItems.size() < all);
        for (ProcessItem item : activity.listAdapter.filteredItems) {
            assertTrue(item.getLabel().toString().toLowerCase().contains("java"));
        }
        activity.listAdapter.allItems.clear();
        // With allItems emptied, one update delay brings a fresh load, which must still be
        // filtered by the saved query.
        idle(activity.updateDelayMs);
        waitForLoad();
        assertEquals("java", activity.listAdapter.filter);
        assertTrue(activity.listAdapter.filteredItems.size() < activity.listAdapter.allItems.size());

        new SearchClearListener(activity, null).onClick(null);
        // Clearing restores the full list and empties searchQuery.
        assertEquals(activity.listAdapter.allItems.size(), activity.listAdapter.filteredItems.size());
        assertEquals("", activity.searchQuery);
    }

    @Test
    public void aRowClickOpensItsInfo() {
        activity.viewPager.setCurrentItem(1);
        // 8192 bytes must show as 8.00 KB, which is 8192 / 1024.
        show(new ProcessItem("Clock", 42, "com.clock:remote", "com.clock", 8192));
        row(0).itemView.performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppInfoActivity.class.getName(), info.getComponent().getClassName());
        // The title goes in extra_base_info and the detail lines in extra_full_info.
        assertEquals("Clock", info.getStringExtra("extra_base_info"));
        assertEquals("PID: 42\nName: com.clock:remote\nPackage: com.clock\nMemory: 8.00 KB",
                info.getStringExtra("extra_full_info"));
        assertEquals("com.clock", info.getStringExtra("extra_package"));
    }

    @Test
    public void theProcessDialogStopsCopiesAndShares() {
        activity.viewPager.setCurrentItem(1);
        ProcessItem clock = new ProcessItem("Clock", 42, "com.clock:remote", "com.clock", 8192);
        ProcessItem mail = new ProcessItem("Mail", 43, "com.mail", "com.mail", 4096);
        show(clock, mail);

        // A long click opens a four-entry list: 0 stops, 1 kills, 2 copies and 3 shares, as the
        // clicks below show.
        row(0).itemView.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, dialog.getListView().getCount());
        dialog.getListView().performItemClick(null, 0, 0);
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Entry 0 asks ActivityManager to kill the package's background processes (the shadow
        // records the package), toasts OK and drops the row, leaving mail alone.
        assertEquals("com.clock", shadowOf(manager).getBackgroundPackage());
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(mail), activity.listAdapter.filteredItems);

        // Mail is now row 0; entry 1 kills its pid through Process.killProcess, and no item is
        // left afterwards.
        row(0).itemView.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertTrue(ShadowProcess.wasKilled(43));
        assertTrue(activity.listAdapter.allItems.isEmpty());

        // Refilled because the kill removed mail.
        show(mail);
        row(0).itemView.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copied text is the label, a blank line, then the detail lines.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("Mail\n\nPID: 43"));
        row(0).itemView.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        // Share goes through a chooser, so the text is read from the wrapped ACTION_SEND intent.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Mail\n\nPID: 43"));
    }

    @Test
    public void aFailedStopReportsTheError() {
        // With a null first argument, stopping pid 7 returns false and kills nothing.
        assertFalse(ProcessControl.stop(null, 7, false));
        assertFalse(ShadowProcess.wasKilled(7));
    }

    @Test
    public void theDiffMatchesRowsByPidAndContentByLabelAndMemory() {
        TasksAdapter adapter = activity.listAdapter;
        // Old list: A (pid 1, memory 10) and B (pid 2). New list: A (pid 1, memory 15) and C (pid
        // 3). Pid 1 is the same row with new content, so there is a change at 0; B's pid is gone,
        // a removal at 1; C is new, an insertion at 1.
        List<ProcessItem> old = new ArrayList<>(Arrays.asList(
                new ProcessItem("A", 1, "a", null, 10), new ProcessItem("B", 2, "b", null, 20)));
        adapter.filteredItems.clear();
        adapter.filteredItems.add(new ProcessItem("A", 1, "a", null, 15));
        adapter.filteredItems.add(new ProcessItem("C", 3, "c", null, 30));
        List<String> changes = new ArrayList<>();
        // The callback takes the new list from the adapter's filteredItems and the old list as
        // passed in.
        DiffUtil.calculateDiff(new TaskDiffCallback(adapter, old)).dispatchUpdatesTo(new ListUpdateCallback() {
            public void onInserted(int position, int count) { changes.add("+" + position); }
            public void onRemoved(int position, int count) { changes.add("-" + position); }
            public void onMoved(int from, int to) { changes.add("m"); }
            public void onChanged(int position, int count, Object payload) { changes.add("~" + position); }
        });
        assertTrue(changes.toString(), changes.contains("~0"));
        assertTrue(changes.toString(), changes.contains("-1"));
        assertTrue(changes.toString(), changes.contains("+1"));
    }
}
