/*
 * Robolectric tests for the main screen's proc tab (page 2) and info tab (page 3), and for static
 * helpers of SystemInfoHelper. Each test sets the "boarding" preference, then starts the main
 * activity through MainScreenTest.startMain. Background results are awaited by polling: waitFor
 * sleeps so worker threads can run, then runs the paused main looper's due tasks so results posted
 * to the UI thread reach the views. AppConfig fields are static and shared by every test, so
 * resetConfig puts back the two values the paywall test changes.
 */
package com.belromex.deviceinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.widget.ArrayAdapter;

import com.belromex.deviceinfo.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.prefs.Prefs;
import app.sysinfo.SystemInfoHelper;
import collect.ArrayFrozenList;
import com.apphud.sdk.domain.ApphudPaywall;
import com.apphud.sdk.domain.ApphudProduct;
import net.HttpProtocol;
import settings.AppConfig;
import timesync.TimeSync;

/** The proc and info tabs, and SystemInfoHelper's public calls. */
@RunWith(RobolectricTestRunner.class)
public class ProcAndInfoTest {

    private MainActivity activity;

    @Before
    public void start() {
        // Written before startMain, so the activity finds the preference already set when it is
        // created.
        Prefs.putBoolean("boarding", true);
        activity = MainScreenTest.startMain();
    }

    /**
     * AppConfig is static, so values the paywall test applies would otherwise carry into later
     * tests; these are the values that test expects to start from.
     */
    @After
    public void resetConfig() {
        AppConfig.productHomeId = "am_premium";
        AppConfig.buyRequestPeriod = 5.0;
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task due by then; idle(0)
     * runs only the tasks already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 250 times with 20 ms sleeps, about 5 s in all, then asserts once more, so
        // a condition still false fails the test.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theProcTabListsReadableFilesAndShowsTheChosenOne() throws Exception {
        // Page 2 is the proc tab; its spinner fills asynchronously, hence the wait.
        activity.viewPager.setCurrentItem(2);
        ArrayAdapter<?> files = (ArrayAdapter<?>) activity.procSpinner.getAdapter();
        waitFor(() -> files.getCount() > 0);
        String previous = "";
        int version = -1;
        for (int i = 0; i < files.getCount(); i++) {
            String name = (String) files.getItem(i);
            // Strictly ascending names mean the list is sorted with no duplicates; against the
            // empty start value this only requires a non-empty first name.
            assertTrue(previous.compareTo(name) < 0);
            previous = name;
            // Keeps the index of the entry named version, or -1 if there is none.
            version = name.equals("version") ? i : version;
        }
        activity.procSpinner.setSelection(version);
        idle(0);
        // Robolectric runs on the host JVM, so this reads the host's real /proc/version, and the
        // tab must show its bytes unchanged as UTF-8.
        String expected = new String(Files.readAllBytes(Paths.get("/proc/version")), StandardCharsets.UTF_8);
        waitFor(() -> activity.procText.getText().toString().equals(expected));
        assertFalse(activity.progressIndicator.isShown());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // Share goes through a chooser, so the ACTION_SEND intent itself is read from the
        // chooser's EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(expected, send.getStringExtra(Intent.EXTRA_TEXT));

        // A name with no file behind it must end with a message starting "Error: " in the text
        // view rather than a crash.
        MainActivity.resetExecutorAndRun(activity, "no-such-file");
        waitFor(() -> activity.procText.getText().toString().startsWith("Error: "));
    }

    @Test
    public void theInfoTabJoinsTheSectionsWithRealValues() throws Exception {
        // Without READ_PHONE_STATE the tab opens the app settings instead, as the next test shows.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Sticky, so the tab still gets it even if it registers later. Level 45 of scale 50 must
        // read 90% (45 * 100 / 50), and temperature 312 in tenths of a degree must read 31.20 °C.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 4012)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 bytes is 4 GiB, expected as "4.00 GB", so sizes are divided by powers of 1024.
        memory.totalMem = 4L << 30;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        // 1000 total, 500 free and 250 available blocks of the shadow's 4096-byte block size. Free
        // storage is taken from the available blocks: 250 * 4096 = 1,024,000 bytes = 1000.00 KB.
        // Total is 1000 * 4096 = 4,096,000 bytes = 3.91 MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 250);
        activity.viewPager.setCurrentItem(3);
        // Memory is the first section, so the text starting with it means the joined result has
        // been set.
        waitFor(() -> activity.deviceInfoText.getText().toString().startsWith("Memory"));
        String text = activity.deviceInfoText.getText().toString();
        assertTrue(text, text.contains("Total RAM: 4.00 GB\nFree internal storage: 1000.00 KB\n"));
        assertTrue(text, text.contains("Total internal storage: 3.91 MB\n"));
        // Sections are separated by a blank line, and each opens with its title line.
        assertTrue(text, text.contains("\n\nBattery\nLevel: 90%\nCharging: Yes\nTechnology: Li-ion\n"
                + "Temperature: 31.20 °C\nVoltage: 4012 mV\nHealth: Good\nCharging via: AC\n"));
        assertTrue(text, text.contains("\n\nSIM\nCountry: "));
        assertTrue(text, text.contains("\n\nDevice\nIDs\nPseudo ID: "));
        // The file's content is embedded exactly as read, with nothing inserted before the Device
        // type label.
        assertTrue(text, text.contains("Linux version: " + new String(
                Files.readAllBytes(Paths.get("/proc/version")), StandardCharsets.UTF_8) + "Device type: "));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must equal the shown text exactly.
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutThePhonePermissionTheInfoTabOpensTheAppSettings() {
        // The phone permission is not granted here, so showing page 3 starts the app-details
        // settings screen for this package.
        activity.viewPager.setCurrentItem(3);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // With the permission still missing, buildSystemInfo(activity, 2) gives empty text.
        assertEquals("", SystemInfoHelper.buildSystemInfo(activity, 2).toString());
    }

    /**
     * Encodes the table and each label as UTF-8 and searches from offset 0. The labels go in as
     * separate arrays and match the entry with the labels joined by dots, in the given order:
     * "co", "uk" finds co.uk.
     */
    private static String search(String table, String... labels) {
        byte[][] bytes = new byte[labels.length][];
        for (int i = 0; i < labels.length; i++) {
            bytes[i] = labels[i].getBytes(StandardCharsets.UTF_8);
        }
        return SystemInfoHelper.binarySearch(table.getBytes(StandardCharsets.UTF_8), bytes, 0);
    }

    @Test
    public void binarySearchFindsWholeEntriesInTheSortedTable() {
        // Entries end in newlines and are in byte order: co sorts before co.uk as its prefix, and
        // co.uk before com because '.' is below 'm' in ASCII.
        String table = "ac\nco\nco.uk\ncom\nnet\norg\n";
        assertEquals("co.uk", search(table, "co", "uk"));
        assertEquals("com", search(table, "com"));
        // Only a whole entry matches: co is found as itself, not as the start of co.uk or com.
        assertEquals("co", search(table, "co"));
        assertEquals("org", search(table, "org"));
        // co is present but co.uk is the only entry starting with it, so co plus jp finds nothing.
        assertNull(search(table, "co", "jp"));
        // Keys past either end of the table give null rather than the nearest entry.
        assertNull(search(table, "zz"));
        assertNull(search(table, "ab"));
    }

    @Test
    public void protocolsAndParcelsAreEncoded() throws Exception {
        List<HttpProtocol> protocols = Arrays.asList(HttpProtocol.HTTP_1_0, HttpProtocol.HTTP_2, HttpProtocol.HTTP_1_1);
        // HTTP_1_0 is dropped, and the rest keep their input order.
        assertEquals(Arrays.asList("h2", "http/1.1"), SystemInfoHelper.toProtocolNames(protocols));
        // Each name is preceded by its length in one byte (2 for h2, 8 for http/1.1), the ALPN
        // wire format.
        byte[] expected = {2, 'h', '2', 8, 'h', 't', 't', 'p', '/', '1', '.', '1'};
        assertArrayEquals(expected, SystemInfoHelper.encodeProtocols(protocols));

        Bundle component = new Bundle();
        component.putString("text", "cue");
        // The bytes hold a Bundle with the list under "c" and the number under "d", as the reads
        // below check.
        byte[] bytes = SystemInfoHelper.toParcelBytes(new ArrayFrozenList(component), 42L);
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end of the data, so it must go back to 0 before
        // reading.
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        assertEquals(42L, read.getLong("d"));
        assertEquals("cue", ((Bundle) read.getParcelableArrayList("c").get(0)).getString("text"));

        assertEquals("Yes", SystemInfoHelper.yesNo(true));
        assertEquals("No", SystemInfoHelper.yesNo(false));
    }

    @Test
    public void loadSetsTheClockOffsetOnce() throws Exception {
        // TimeSync state is static; clearing the flag keeps earlier loads from deciding this test.
        TimeSync.isInitialized = false;
        new SystemInfoHelper(0).load();
        assertTrue(TimeSync.isInitialized);
        long offset = TimeSync.offsetMs;
        // The offset must be wall-clock time minus elapsed realtime, within one second.
        assertTrue(Math.abs(System.currentTimeMillis() - offset - android.os.SystemClock.elapsedRealtime()) < 1000);
        // The planted 7 surviving a second load shows the offset is set only while the flag is
        // unset.
        TimeSync.offsetMs = 7;
        new SystemInfoHelper(0).load();
        assertEquals(7, TimeSync.offsetMs);
    }

    @Test
    public void thePaywallSetsTheConfigWithDefaultsForEmptyIds() {
        SystemInfoHelper helper = new SystemInfoHelper(0);
        // A paywall not named Paywall_Master is ignored, so buyRequestPeriod keeps its default of
        // 5.0.
        helper.paywallsDidFullyLoad(Arrays.asList(new ApphudPaywall("other", "{\"buyRequestPeriod\": 9}", null)));
        assertEquals(5.0, AppConfig.buyRequestPeriod, 0);

        // From the master paywall's JSON, buyRequestPeriod 9 is applied, buyMaxRequests must be
        // 2.0, and the empty productHomeId falls back to am_premium.
        helper.paywallsDidFullyLoad(Arrays.asList(new ApphudPaywall("Paywall_Master",
                "{\"buyRequestPeriod\": 9, \"productHomeId\": \"\"}",
                Arrays.asList(new ApphudProduct("p1", null)))));
        assertEquals(9.0, AppConfig.buyRequestPeriod, 0);
        assertEquals(2.0, AppConfig.buyMaxRequests, 0);
        assertEquals("am_premium", AppConfig.productHomeId);
        // A product whose productDetails is null is not put in ApphudSetup.cache.
        assertFalse(app.billing.ApphudSetup.cache.containsKey("p1"));
    }
}
