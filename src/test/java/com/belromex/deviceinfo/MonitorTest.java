/*
 * Robolectric tests for the live monitor tab of MainActivity. The setup fakes a sticky battery
 * broadcast and the memory figures, starts the activity, and then advances the main looper clock
 * so the pollers post values and graph points. The tests check that the text views fill in, that
 * each series grows by one point per period and is capped at 30, that a new period rebuilds the
 * series, that clear empties them, and that destroying the activity stops the polling. A few
 * static helpers are tested directly with fixed numbers.
 */
package com.belromex.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.belromex.deviceinfo.core.model.CpuInfo;
import com.belromex.deviceinfo.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

import app.model.InfoResult;
import app.prefs.Prefs;
import app.ui.MainCallbackListener;
import monitor.CpuPoller;
import monitor.MonitorTask;

/** The monitor tab: live values, the period, clearing and stopping. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    /**
     * The controller is kept so a test can drive the lifecycle down to destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // Marking onboarding as done keeps the start from opening BoardActivity.
        Prefs.putBoolean("boarding", true);
        Context app = App.getContext();
        // The temperature is in tenths of a degree and the voltage in millivolts, so 312 must show
        // as "31.20 °C" and 4012 as "4012 mV".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4012));
        // 1000 of 4000 bytes free means 75% used, which the memory text must show as "75.0%".
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1000;
        memory.totalMem = 4000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(200);
    }

    /**
     * Advancing the looper clock runs every post due in that span, and the pollers depend on this
     * to tick.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void valuesAppearAndEveryGraphKeepsTheLastThirtyPoints() {
        idle(3000);
        assertEquals("31.20 °C", activity.batteryTempText.getText().toString());
        assertEquals("4012 mV", activity.batteryVoltageText.getText().toString());
        assertEquals("75.0%", activity.memText.getText().toString());
        assertTrue(activity.cpuText.getText().toString().endsWith("%"));
        assertTrue(activity.avgText.getText().toString().contains(" / "));
        assertTrue(activity.rxText.getText().toString().endsWith("/s"));
        assertNotEquals("…", activity.diskText.getText().toString());
        assertNotEquals("…", activity.ethernetText.getText().toString());
        // At the default period of 1000 ms, one more second adds exactly one point.
        int points = activity.avgSeries.points.size();
        assertTrue(points >= 3);
        idle(1000);
        assertEquals(points + 1, activity.avgSeries.points.size());

        // Moving away to page 2 and back must not stop the CPU series from growing one point per
        // second.
        activity.viewPager.setCurrentItem(2);
        activity.viewPager.setCurrentItem(0);
        idle(0);
        int cpu = activity.cpuSeries.points.size();
        idle(1000);
        assertEquals(cpu + 1, activity.cpuSeries.points.size());

        // After 40 more seconds every series holds exactly 30 points, so older points must be
        // dropped.
        idle(40_000);
        for (graphseries.LineSeries series : new graphseries.LineSeries[] {activity.avgSeries, activity.cpuSeries,
                activity.ramSeries, activity.battSeries, activity.batvSeries, activity.trafficRxSeries, activity.trafficTxSeries}) {
            assertEquals(30, series.points.size());
        }
        // The CPU graph uses manual y bounds, and the RAM graph's top is fixed at 100, which is a
        // percentage scale.
        assertTrue(activity.cpuGraph.getViewport().yBoundsManual);
        assertEquals(100d, activity.ramGraph.getViewport().currentViewport.top, 0d);

        // Tapping the ethernet text opens the wireless settings screen.
        activity.ethernetText.performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void thePeriodDialogAppliesTheChoiceAndClearRestartsTheGraphs() {
        idle(2000);
        graphseries.LineSeries oldRam = activity.ramSeries;
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_update));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.radioRealtime)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(500, activity.updateDelayMs);
        // The new period must reach both poller timers as well as the activity field.
        assertEquals(500, activity.cpuPoller.timer.periodMs);
        assertEquals(500, activity.memoryPoller.timer.periodMs);
        // A period change replaces each series with a new object that starts with one point. After
        // one second at 500 ms it has 1 + 2 = 3 points.
        assertNotEquals(oldRam, activity.ramSeries);
        assertEquals(1, activity.ramSeries.points.size());
        idle(1000);
        assertEquals(3, activity.ramSeries.points.size());
        assertEquals(3, activity.avgSeries.points.size());

        // Clear empties the series but keeps the same object attached as the graph's first series.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear));
        assertTrue(activity.cpuSeries.points.isEmpty());
        assertEquals(activity.cpuSeries, activity.cpuGraph.series.get(0));
    }

    @Test
    public void leavingTheScreenStopsEveryPoller() {
        idle(2000);
        // After pause, stop and destroy, five more seconds must add no points, and the CPU poller
        // must be closed.
        controller.pause().stop().destroy();
        int ram = activity.ramSeries.points.size();
        int avg = activity.avgSeries.points.size();
        idle(5000);
        assertEquals(ram, activity.ramSeries.points.size());
        assertEquals(avg, activity.avgSeries.points.size());
        assertTrue(activity.cpuPoller.closed);
    }

    @Test
    public void periodIndexesMapToMilliseconds() {
        // Indexes 0 to 3 map to 500, 1000, 2000 and 5000 ms. An unknown index such as 9 falls back
        // to 1000.
        int[][] cases = {{0, 500}, {1, 1000}, {2, 2000}, {3, 5000}, {9, 1000}};
        for (int[] c : cases) {
            Prefs.putInt(c[0], "update_delay");
            activity.applyUpdateDelay();
            assertEquals(c[1], activity.updateDelayMs);
        }
    }

    @Test
    public void cpuUsageComesFromTwoSamplesAndUnreadableStatHidesTheViews() {
        // The busy total grows from 200 to 250 and idle from 800 to 850. Usage is 50 / (50 + 50) *
        // 100 = 50. Two equal samples give 0, not NaN.
        CpuInfo before = new CpuInfo("cpu  100 0 100 800");
        CpuInfo after = new CpuInfo("cpu  150 0 100 850");
        assertEquals(50f, CpuPoller.usage(before, after), 1e-4);
        assertEquals(0f, CpuPoller.usage(after, after), 0f);

        // A null result leaves the views alone. A result holding an IOException for /proc/stat
        // hides both the CPU text and its graph.
        new MainCallbackListener(activity).hideEmptyViews(null);
        assertEquals(View.VISIBLE, activity.cpuText.getVisibility());
        new MainCallbackListener(activity).hideEmptyViews(new InfoResult(new IOException("/proc/stat")));
        assertEquals(View.GONE, activity.cpuText.getVisibility());
        assertEquals(View.GONE, activity.cpuGraph.getVisibility());
    }

    @Test
    public void trafficIsPerSecondSinceTheLastTotal() {
        // With a last total of 0 there is no baseline, so the result is 0. A rise of 1000 over 500
        // ms is 2000 per second. A total below the last one gives 0.
        assertEquals(0, MonitorTask.perSecond(5000, 0, 1000));
        assertEquals(2000, MonitorTask.perSecond(6000, 5000, 500));
        assertEquals(0, MonitorTask.perSecond(100, 5000, 1000));
    }
}
