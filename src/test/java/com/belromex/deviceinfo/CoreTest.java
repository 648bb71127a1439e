/*
 * Unit tests, run under Robolectric, for the /proc text parsers, the memory share read from
 * ActivityManager, the process list read from the real /proc of the machine running the tests, a
 * caching provider, the JavaScript call built for a web view bridge and the foreground detector.
 * Each test builds its object straight from literal input or from Robolectric shadows. Most tests
 * check one well-formed case and then the all-zero result a malformed input must give.
 */
package com.belromex.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.webkit.WebView;

import com.belromex.deviceinfo.core.apps.ProcessEntry;
import com.belromex.deviceinfo.core.model.CpuInfo;
import com.belromex.deviceinfo.core.model.DiskInfo;
import com.belromex.deviceinfo.core.model.LoadAverage;
import com.belromex.deviceinfo.core.model.MemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Provider;

import app.inject.DoubleCheckProvider;
import app.lifecycle.ForegroundDetector;
import app.lifecycle.OmidBridge;

/** The /proc parsers, DoubleCheckProvider, OmidBridge and ForegroundDetector. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void cpuInfoReadsTheCountersAndZeroesABadLine() {
        // The total is 150, that is 100 + 20 + 30, so the idle count of 400 and every field after
        // it stay out of the total.
        CpuInfo cpu = new CpuInfo("cpu  100 20 30 400 5 6 7");
        assertEquals(100, cpu.getUser());
        assertEquals(400, cpu.getIdle());
        assertEquals(150, cpu.getTotal());
        // A negative usage is stored as 0, so a bad difference between two samples can never show
        // a value below zero.
        cpu.setUsage(-3f);
        assertEquals(0f, cpu.getUsage(), 0f);

        // One non-numeric field zeroes every counter instead of throwing, so callers always get a
        // usable object.
        CpuInfo bad = new CpuInfo("cpu 100 x");
        assertEquals(0, bad.getUser());
        assertEquals(0, bad.getTotal());
    }

    @Test
    public void diskInfoSumsEveryLineAndResetsOnAShortOne() {
        // After the device name, the first counter (10) is reads, the fifth (30) is writes and the
        // eleventh (60) is I/O time. Two copies of the line give 20, 60 and 120, which shows every
        // line is summed.
        String line = "   8       0 sda 10 0 0 20 30 0 0 40 0 50 60 0 0";
        DiskInfo disk = new DiskInfo(line + "\n" + line);
        assertEquals(20, disk.getReads());
        assertEquals(60, disk.getWrites());
        assertEquals(120, disk.getIoTime());

        // The second line has only two counters, so the whole result is reset to zero, and the
        // valid first line is lost as well.
        DiskInfo bad = new DiskInfo(line + "\n8 0 sda 1 2");
        assertEquals(0, bad.getReads());
        assertEquals(0, bad.getIoTime());
    }

    @Test
    public void loadAverageParsesTheLineAndZeroesAnyBadOne() {
        // The first field is the current average, the number after the slash in "1/612" is the
        // total process count, and the last field is the last pid.
        LoadAverage avg = new LoadAverage("0.52 0.58 0.59 1/612 12345");
        assertEquals(0.52f, avg.getAvgNow(), 1e-6);
        assertEquals(612, avg.getTotalProcesses());
        assertEquals(12345, avg.getLastPid());

        // A null input, a process field with no slash and a line with too few fields all give zero
        // in every getter.
        for (String bad : new String[] {null, "0.5 0.5 0.5 1612 9", "0.5 0.5"}) {
            LoadAverage zero = new LoadAverage(bad);
            assertEquals(0f, zero.getAvgNow(), 0f);
            assertEquals(0, zero.getActiveProcesses());
        }
    }

    @Test
    public void memInfoGivesTheFreeShare() {
        // The shadowed ActivityManager reports 1000 of 4000 bytes available, so the free share is
        // 1000 / 4000 * 100 = 25.
        ActivityManager am = (ActivityManager) App.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 1000;
        info.totalMem = 4000;
        shadowOf(am).setMemoryInfo(info);
        MemInfo mem = new MemInfo(am);
        assertEquals(25f, mem.getFreePercent(), 1e-6);
        assertEquals(4000, mem.getTotal());
    }

    @Test
    public void processEntriesComeFromThisMachinesProc() throws IOException {
        // Robolectric runs on the host JVM, so this reads the real /proc of the test machine and
        // needs a Linux host.
        List<ProcessEntry> entries = ProcessEntry.listProcesses();
        assertFalse(entries.isEmpty());
        int self = (int) ProcessHandle.current().pid();
        ProcessEntry mine = null;
        for (ProcessEntry entry : entries) {
            if (entry.getPid() == self) {
                mine = entry;
            }
        }
        assertNotNull(mine);
        // The command line contains "java -" and no NUL byte, so the NUL separators of
        // /proc/<pid>/cmdline must have been replaced.
        assertTrue(mine.getCmdline(), mine.getCmdline().contains("java -"));
        assertFalse(mine.getCmdline().contains("\0"));
        assertEquals(String.valueOf(self), mine.getStat().fields[0]);
        assertTrue(mine.getOomScore() >= 0);
        // 17 and 1000 are the kernel's bounds for oom_adj and oom_score_adj.
        assertTrue(Math.abs(mine.getOomAdj()) <= 17 && Math.abs(mine.getOomScoreAdj()) <= 1000);
    }

    @Test
    public void doubleCheckProviderCallsOnceAndDetectsACycle() {
        AtomicInteger calls = new AtomicInteger();
        // The factory runs on the first get only. The second get returns the cached "v1", and
        // calls stays at 1.
        Provider<Object> once = DoubleCheckProvider.of(() -> "v" + calls.incrementAndGet());
        assertEquals("v1", once.get());
        assertEquals("v1", once.get());
        assertEquals(1, calls.get());

        // The one-element array lets the lambda reach the provider that is still being built.
        DoubleCheckProvider[] self = new DoubleCheckProvider[1];
        // On the outer call calls is 1, so inner is null. The lambda then sets calls to 10 and
        // calls get again on the same provider. The nested call would return "inner" and the outer
        // call "inner!", and the test requires an IllegalStateException instead of either value.
        self[0] = (DoubleCheckProvider) DoubleCheckProvider.of(() -> {
            Object inner = calls.get() > 5 ? "inner" : null;
            calls.set(10);
            return inner == null ? self[0].get() + "!" : inner;
        });
        try {
            self[0].get();
            fail();
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("circular dependency"));
        }
    }

    @Test
    public void omidBridgeBuildsAGuardedEscapedCall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        // In the expected script, the plain string is quoted with its inner quote escaped, the
        // JSON object text goes in unquoted, null stays null and 3 stays a number. The whole call
        // is skipped when window.omidBridge is undefined.
        OmidBridge.INSTANCE.callBridge(webView, "setState", "fore\"ground", "{\"a\":1}", null, 3);
        assertEquals("if(window.omidBridge!==undefined){omidBridge.setState(\"fore\\\"ground\",{\"a\":1},null,3)}",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void foregroundDetectorNotifiesOncePerChange() {
        List<Boolean> seen = new ArrayList<>();
        ForegroundDetector detector = new ForegroundDetector();
        detector.listener = seen::add;
        // While notifyEnabled has its initial value, a start only sets foreground and reports
        // nothing.
        detector.onActivityStarted(null);
        assertTrue(detector.foreground);
        assertTrue(seen.isEmpty());

        detector.foreground = false;
        detector.notifyEnabled = true;
        // The first start flips foreground from false to true and reports true. The second start
        // changes nothing, so it reports nothing.
        detector.onActivityStarted(null);
        detector.onActivityStarted(null);
        assertEquals(List.of(true), seen);

        // The shadowed process list marks this app as cached, and onActivityStopped reads that as
        // being in the background.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                App.getContext().getPackageName(), android.os.Process.myPid(), null);
        info.uid = android.os.Process.myUid();
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) App.getContext().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(info));
        // Two stops report false only once, which gives the sequence true, false.
        detector.onActivityStopped(null);
        detector.onActivityStopped(null);
        assertEquals(List.of(true, false), seen);
        assertFalse(detector.foreground);
    }
}
