/*
 * Main monitoring screen. onCreate sets up startup components, crash-report keys, analytics, the
 * billing connection and two ad SDKs, then inflates four tab views, binds their text views and
 * graphs, and defers the rest of setup to a MainInitTask posted after 100 ms. Live sampling runs
 * through pollers and a repeating timer whose spacing comes from the "update_delay" preference.
 * The options menu and filterProcesses act on the ViewPager's current page. onResume requests ad
 * consent and refreshes premium state, and onDestroy tears down billing, timers, pollers and the
 * executor.
 */
package com.belromex.deviceinfo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import components.ComponentRuntime;

import com.android.billingclient.api.BillingClient;
import com.belromex.autodafe.AutodafeApp;
import com.belromex.autodafe.AutodafeBridge;
import com.belromex.deviceinfo.R;
import com.belromex.deviceinfo.extensions.AdManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jjoe64.graphview.GraphView;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import menuactions.SearchExpandListener;

import graph.ChartViewport;
import graph.LabelRenderer;
import graphseries.LineSeries;

import ads.AdType;
import ads.AdsInitListener;
import ads.ConsentErrorListener;
import ads.ConsentUpdateListener;
import yandexads.YandexInitListener;

import app.sysinfo.BatteryInfo;
import app.tasks.TasksLoader;
import monitor.CpuPoller;
import monitor.MonitorTask;
import monitor.NetworkPoller;

import memory.MemoryPoller;

import background.ActivityTask;

import billing.BillingCache;
import app.billing.BillingManager;
import app.billing.BillingStateListener;
import purchase.PurchaseSession;
import app.prefs.Prefs;
import crashreport.CrashReporter;
import startup.StartupComponent;
import startupdefaults.StartupDefaults;
import startupservice.StartupService;
import app.sysinfo.SystemInfoHelper;
import app.ui.ActivityRef;
import app.ui.BaseActivity;
import mainscreen.BillingPrefillCallback;
import app.ui.DialogClickListener;
import app.ui.DialogParams;
import app.ui.MainCallbackListener;
import app.ui.MainFlowController;
import app.ui.MainInitTask;
import app.ui.RepeatingTimer;
import app.ui.SearchClearListener;
import app.ui.UpdateDelayListener;

import app.adapter.TasksAdapter;
import tasklist.TaskDiffCallback;

import app.model.ProcessItem;
import app.ui.Worker;
import app.util.AppUtils;

public class MainActivity extends BaseActivity {
    public boolean promptsChecked = false;
    public Worker executor;
    public GraphView avgGraph;
    public LineSeries avgSeries;
    /**
     * Each graph has an x/y cursor pair like this one, and resetGraphs sets every pair back to
     * zero.
     */
    public float avgX, avgY;
    public GraphView ramGraph;
    public LineSeries ramSeries;
    public long ramX, ramY;
    public GraphView battGraph;
    public LineSeries battSeries;
    public float battX, battY;
    public GraphView batvGraph;
    public LineSeries batvSeries;
    public long batvX, batvY;
    public GraphView trafficRxGraph;
    public LineSeries trafficRxSeries;
    public long trafficRxX, trafficRxY;
    public GraphView trafficTxGraph;
    public LineSeries trafficTxSeries;
    public long trafficTxX, trafficTxY;
    /**
     * Running sums that go with the graphs; resetGraphs zeroes them when it clears the series.
     */
    public double sumValue = 0, ramSum = 0, cpuSum = 0, rxSum = 0, battSum = 0, battSumTemp = 0;
    public ViewPager viewPager;
    public GraphView cpuGraph;
    public LineSeries cpuSeries;
    public float cpuX, cpuY;
    public TextView avgText, txText, rxText, tasksEmptyText;
    public TextView cpuText, memText, diskText, diskCaptionText, ethernetText, batteryTempText, batteryVoltageText;
    public AppCompatTextView procText;
    public AppCompatTextView deviceInfoText;
    public Spinner procSpinner;
    public MenuItem shareItem, extraItem, vipItem, searchItem;
    public String searchQuery = "";
    public AdManager adManager;
    public RecyclerView tasksList;
    public TasksAdapter listAdapter;
    public View monitorTab, procTab, tasksTab, infoTab;
    public int txColor, rxColor, avgColor, ramColor, battColor;
    public RepeatingTimer updateTimer;
    public SystemInfoHelper systemInfoHelper;
    /**
     * Milliseconds between samples, assigned in this class only by applyUpdateDelay, so it stays 0
     * until that method runs.
     */
    public int updateDelayMs;
    public MemoryPoller memoryPoller;
    public CpuPoller cpuPoller;
    public NetworkPoller networkPoller;
    /**
     * Guards the onboarding launch in onCreate so it starts at most once for this activity
     * instance.
     */
    public boolean boardingShown = false;
    public BatteryInfo batteryInfo;
    public CircularProgressIndicator progressIndicator;

    /**
     * Static helper that does nothing before progressIndicator is bound; GONE is used instead of
     * INVISIBLE, so a hidden indicator takes no layout space.
     */
    public static void setProgressVisible(MainActivity activity, boolean visible) {
        View indicator = activity.progressIndicator;
        if (indicator != null) {
            indicator.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Maps the stored choice to a delay: 0 gives 500 ms, 2 gives 2000, 3 gives 5000, and 1 or any
     * other value gives 1000; a missing preference reads as 1. For example, a stored 3 makes every
     * poller and the timer tick each 5000 ms.
     */
    public final void applyUpdateDelay() {
        switch (Prefs.getInt(1, "update_delay")) {
            case 0:
                updateDelayMs = 500;
                break;
            case 2:
                updateDelayMs = 2000;
                break;
            case 3:
                updateDelayMs = 5000;
                break;
            case 1:
            default:
                updateDelayMs = 1000;
                break;
        }
        // Each poller is null-checked because this can run before startPollers has created them.
        if (cpuPoller != null) {
            cpuPoller.setDelay(updateDelayMs);
        }
        if (memoryPoller != null) {
            memoryPoller.setDelay(updateDelayMs);
        }
        if (networkPoller != null) {
            networkPoller.setDelay(updateDelayMs);
        }
        // Restarts the timer only if one already exists, so changing the delay never starts
        // sampling early.
        if (updateTimer != null) {
            startUpdateTimer();
        }
        // Graphs are cleared because points already plotted were sampled at the old spacing and
        // would not line up with new ones.
        resetGraphs();
    }

    /**
     * Fixes the x axis to the window 0 to 30 with 30 horizontal labels and a bottom of 0. When
     * manualXY is true, it also fixes the top at 100, so the y range is 0 to 100. Both label sets
     * are hidden, but 25 is still set as the vertical label width.
     */
    public final void styleGraph(GraphView gv, boolean manualXY) {
        ChartViewport vp = gv.getViewport();
        vp.xBoundsManual = true;
        vp.xBoundsStatus = 3;
        gv.getViewport().currentViewport.bottom = 0;
        gv.getViewport().currentViewport.left = 0;
        gv.getViewport().currentViewport.right = 30d;

        int backColor = getColor(R.color.color_transparent);
        gv.getViewport().backgroundColor = backColor;

        LabelRenderer glr = gv.getGridLabelRenderer();
        // reloadStyles is called after style fields change so the renderer applies them.
        glr.styles.gridColor = getColor(R.color.color_grid);
        glr.reloadStyles();

        gv.setTitleColor(getColor(R.color.color_text));
        if (manualXY) {
            vp = gv.getViewport();
            vp.yBoundsManual = true;
            vp.yBoundsStatus = 3;
            gv.getViewport().currentViewport.top = 100d;
        }
        glr = gv.getGridLabelRenderer();
        glr.numHorizontalLabels = 30;
        glr.horizontalLabelsFixed = true;
        glr = gv.getGridLabelRenderer();
        glr.styles.textSize = 13;
        glr.reloadStyles();
        gv.getGridLabelRenderer().styles.horizontalLabelsVisible = false;
        gv.getGridLabelRenderer().verticalLabelsWidth = 25;
        gv.getGridLabelRenderer().styles.verticalLabelsVisible = false;
    }

    /**
     * For each graph that is bound, this zeroes its cursor and running sum, removes every series,
     * notifies the view, and adds a fresh filled LineSeries. The fill is AppUtils.fillColor of the
     * line color. The CPU and battery-voltage graphs reuse avgColor.
     */
    public final void resetGraphs() {
        if (avgGraph != null) {
            avgX = 0;
            avgY = 0;
            sumValue = 0;
            avgGraph.removeAllSeries();
            avgGraph.onDataChanged(true, true);
            avgSeries = new LineSeries();
            avgSeries.styles.drawBackground = true;
            avgSeries.color = avgColor;
            avgSeries.styles.backgroundColor = AppUtils.fillColor(avgColor);
            avgGraph.addSeries(avgSeries);
        }
        if (cpuGraph != null) {
            cpuX = 0;
            cpuY = 0;
            cpuSum = 0;
            cpuGraph.removeAllSeries();
            cpuGraph.onDataChanged(true, true);
            cpuSeries = new LineSeries();
            cpuSeries.styles.drawBackground = true;
            cpuSeries.styles.backgroundColor = AppUtils.fillColor(avgColor);
            cpuSeries.color = avgColor;
            cpuGraph.addSeries(cpuSeries);
        }
        if (ramGraph != null) {
            ramX = 0;
            ramY = 0;
            ramSum = 0;
            ramGraph.removeAllSeries();
            ramGraph.onDataChanged(true, true);
            ramSeries = new LineSeries();
            ramSeries.styles.drawBackground = true;
            ramSeries.color = ramColor;
            ramSeries.styles.backgroundColor = AppUtils.fillColor(ramColor);
            ramGraph.addSeries(ramSeries);
        }
        if (battGraph != null) {
            battY = 0;
            battX = 0;
            battSum = 0;
            battGraph.removeAllSeries();
            battGraph.onDataChanged(true, true);
            battSeries = new LineSeries();
            battSeries.styles.drawBackground = true;
            battSeries.color = battColor;
            battSeries.styles.backgroundColor = AppUtils.fillColor(battColor);
            battGraph.addSeries(battSeries);
        }
        if (batvGraph != null) {
            batvY = 0;
            batvX = 0;
            battSum = 0;
            batvGraph.removeAllSeries();
            batvGraph.onDataChanged(true, true);
            batvSeries = new LineSeries();
            batvSeries.styles.drawBackground = true;
            batvSeries.color = avgColor;
            batvSeries.styles.backgroundColor = AppUtils.fillColor(avgColor);
            batvGraph.addSeries(batvSeries);
        }
        if (trafficRxGraph != null) {
            trafficRxY = 0;
            trafficRxX = 0;
            rxSum = 0;
            trafficRxGraph.removeAllSeries();
            trafficRxGraph.onDataChanged(true, true);
            trafficRxSeries = new LineSeries();
            trafficRxSeries.styles.drawBackground = true;
            trafficRxSeries.color = rxColor;
            trafficRxSeries.styles.backgroundColor = AppUtils.fillColor(rxColor);
            trafficRxGraph.addSeries(trafficRxSeries);
        }
        if (trafficTxGraph != null) {
            trafficTxY = 0;
            trafficTxX = 0;
            battSumTemp = 0;
            trafficTxGraph.removeAllSeries();
            trafficTxGraph.onDataChanged(true, true);
            trafficTxSeries = new LineSeries();
            trafficTxSeries.styles.drawBackground = true;
            trafficTxSeries.color = txColor;
            trafficTxSeries.styles.backgroundColor = AppUtils.fillColor(txColor);
            trafficTxGraph.addSeries(trafficTxSeries);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getApplicationContext();
        // The runtime must be initialized before getInstance is used below for StartupComponent
        // and CrashReporter.
        ComponentRuntime.initialize(context);
        StartupComponent startup = (StartupComponent) ComponentRuntime.getInstance().get(StartupComponent.class);
        startup.container.initialize();
        Preconditions.checkNotNull(StartupDefaults.DEFAULT);
        startup.container.get(StartupService.class);
        FirebaseAnalytics.getInstance(context);
        // The whole crash-key block shares one catch. An exception at any step silently skips the
        // remaining keys; for example, a failing display lookup leaves "OS" unset, because it is
        // written last.
        try {
            String appId = AppUtils.appUuid();
            String fingerPrint = Build.FINGERPRINT;
            LocaleList load = context.getResources().getConfiguration().getLocales();
            // Uses the first locale of the resource configuration and falls back to the JVM
            // default when the list is empty.
            String languages = (!load.isEmpty() ? load.get(0) : Locale.getDefault()).getLanguage();
            // Uptime is counted without deep sleep. For example, 3725 seconds is formatted as
            // "1:02:05".
            String bootTime = DateUtils.formatElapsedTime(SystemClock.uptimeMillis() / 1000);
            String osVersion = Build.VERSION.RELEASE;
            int osVerCode = Build.VERSION.SDK_INT;
            String osInfo = "Android: " + osVersion + " (SDK " + osVerCode + ")";
            String abis = Arrays.toString(Build.SUPPORTED_ABIS);
            String device = Build.MANUFACTURER + " " + Build.BRAND + " (" + Build.MODEL + ") " + abis;
            // Keeps "N/A" if the WebView call throws. If that call returns an empty string, the
            // http.agent system property is used instead.
            String agent = "N/A";
            try {
                agent = WebSettings.getDefaultUserAgent(context);
                if (TextUtils.isEmpty(agent)) {
                    agent = System.getProperty("http.agent");
                }
            } catch (Exception e1) {
            }
            String installer = AppUtils.installerPackage(context);
            CrashReporter crash = (CrashReporter) ComponentRuntime.getInstance().get(CrashReporter.class);
            // This throw is caught by the outer catch, so a missing reporter only means no keys
            // are written.
            if (crash == null) {
                throw new NullPointerException("FirebaseCrashlytics component is not present.");
            }
            crash.setKey("UUID", appId);
            crash.setKey("Fingerprint", fingerPrint);
            crash.setKey("User-Agent", agent);
            crash.setKey("Device", device);
            crash.setKey("Uptime", bootTime);
            crash.setKey("Installer", installer);
            crash.setKey("Language", languages);
            WindowManager manager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
            if (manager != null) {
                Display display = manager.getDefaultDisplay();
                if (display != null) {
                    // Raw display size in pixels, written as a key such as "1080x2340 (portrait)".
                    int screenW = display.getWidth();
                    int screenH = display.getHeight();
                    String orientation = "N/A";
                    // Any other orientation is reported as "N/A".
                    switch (context.getResources().getConfiguration().orientation) {
                        case Configuration.ORIENTATION_PORTRAIT:
                            orientation = "portrait";
                            break;
                        case Configuration.ORIENTATION_LANDSCAPE:
                            orientation = "landscape";
                            break;
                    }
                    crash.setKey("Display", screenW + "x" + screenH + " (" + orientation + ")");
                }
            }
            crash.setKey("OS", osInfo);
        } catch (Exception ex) {
        }

        AppMetricaConfig config = AppMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build();
        AppMetrica.activate(this, config);

        setContentView(R.layout.main);

        // Applies window insets to the root layout after the content view exists, since it needs
        // root_layout.
        AppUtils.applyInsets(this, findViewById(R.id.root_layout), false);

        MainFlowController mainFlowController = new MainFlowController(this);
        AutodafeApp app = AutodafeBridge.instance();
        BillingManager bm = new BillingManager(app);
        // Stored statically so PremiumActivity and onDestroy work with the same manager that this
        // method connects.
        PremiumActivity.billingManager = bm;
        BillingPrefillCallback billingCallback = new BillingPrefillCallback(0, this, mainFlowController);
        // connected works as an in-progress flag. It is set before any attempt and cleared on each
        // path that finishes synchronously; the startConnection path leaves it true here.
        if (!bm.connected) {
            bm.connected = true;
            // When this check holds, status 2 is reported without contacting any billing service.
            if (BillingManager.isInstalledFrom(app, 5)) {
                billingCallback.onStatus(2);
                bm.connected = false;
            } else {
                boolean servicesAvailable;
                try {
                    // Any status but SUCCESS, or an exception from the check, counts as Play
                    // services being unavailable.
                    servicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app) == ConnectionResult.SUCCESS;
                } catch (Exception e) {
                    servicesAvailable = false;
                }
                boolean playStore = false;
                if (servicesAvailable) {
                    try {
                        // Looks up the Play Store package; NameNotFoundException or any other
                        // failure leaves playStore false.
                        app.getPackageManager().getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
                        playStore = true;
                    } catch (PackageManager.NameNotFoundException e) {
                    } catch (Exception e) {
                    }
                }
                if (playStore) {
                    BillingStateListener billingListener = new BillingStateListener(bm, billingCallback);
                    // Connection is asynchronous, and billingCallback gets its status through
                    // BillingStateListener rather than here.
                    bm.billingClient.startConnection(billingListener);
                } else {
                    // No Play services or no Play Store: report the store type right away
                    if (BillingManager.isRussianStore(app, null)) {
                        billingCallback.onStatus(3);
                    } else {
                        billingCallback.onStatus(2);
                    }
                    bm.connected = false;
                }
            }
        }
        // Background executor that resetExecutorAndRun and onResume submit to and that onDestroy
        // shuts down.
        executor = new Worker(7);

        adManager = new AdManager(this, this);
        // Both ad SDKs get the same list of ad types. Each initialization has its own try, so a
        // failure in one does not stop the other or the rest of onCreate.
        List<AdType> sdksToInit = Arrays.asList(AdType.OPEN_AD, AdType.BANNER);
        try {
            MobileAds.initialize(this, new AdsInitListener(adManager, sdksToInit));
        } catch (Exception e1) {
        }
        try {
            com.yandex.mobile.ads.common.MobileAds.initialize(this, new YandexInitListener(17, adManager, sdksToInit, false));
        } catch (Exception e1) {
        }
        // Tab views are inflated without a parent; this method does not attach them to viewPager.
        monitorTab = View.inflate(this, R.layout.tab_monitor, null);
        tasksTab = View.inflate(this, R.layout.tab_tasks, null);
        infoTab = View.inflate(this, R.layout.tab_information, null);
        procTab = View.inflate(this, R.layout.tab_proc, null);

        AppCompatTextView infoTabText = infoTab.findViewById(R.id.info_empty);
        tasksEmptyText = tasksTab.findViewById(R.id.tasks_empty);
        txText = monitorTab.findViewById(R.id.text_tx);
        rxText = monitorTab.findViewById(R.id.text_rx);
        avgText = monitorTab.findViewById(R.id.text_avg);
        cpuText = monitorTab.findViewById(R.id.text_cpu);
        memText = monitorTab.findViewById(R.id.text_mem);
        diskText = monitorTab.findViewById(R.id.text_disk);
        diskCaptionText = monitorTab.findViewById(R.id.text_disk_caption);
        procText = procTab.findViewById(R.id.text_proc);
        batteryTempText = monitorTab.findViewById(R.id.text_batteryt);
        batteryVoltageText = monitorTab.findViewById(R.id.text_batteryv);
        deviceInfoText = infoTab.findViewById(R.id.text_device_info);
        // Text views show "N/A" until the deferred init fills them.
        deviceInfoText.setText("N/A");
        procSpinner = procTab.findViewById(R.id.spinner_proc);
        ethernetText = monitorTab.findViewById(R.id.text_ethwork);
        tasksList = tasksTab.findViewById(R.id.recycle_tasks);
        ramGraph = monitorTab.findViewById(R.id.line_ram);
        batvGraph = monitorTab.findViewById(R.id.line_batv);
        battGraph = monitorTab.findViewById(R.id.line_batt);
        avgGraph = monitorTab.findViewById(R.id.line_avg);
        cpuGraph = monitorTab.findViewById(R.id.line_cpu);
        trafficRxGraph = monitorTab.findViewById(R.id.line_traffic_rx);
        trafficTxGraph = monitorTab.findViewById(R.id.line_traffic_tx);
        viewPager = findViewById(R.id.viewpager);
        infoTabText.setText("N/A");
        tasksEmptyText.setText("N/A");
        Prefs.getBoolean("boarding");

        // Opens onboarding when the "boarding" preference is false, sliding in over the main
        // screen that stays underneath.
        if (!boardingShown && !Prefs.getBoolean("boarding")) {
            boardingShown = true;
            startActivity(new Intent(this, BoardActivity.class));
            overridePendingTransition(R.anim.slide_in, R.anim.no_animation);
        }
        // The rest of setup runs 100 ms later through MainInitTask, after the layout and views
        // above are in place.
        Worker.postDelayed(new MainInitTask(this, 1), 100L);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        shareItem = menu.findItem(R.id.action_share);
        // Share starts hidden here; its handler below acts only on pages 2 and 3.
        shareItem.setVisible(false);

        // The premium entry is hidden for premium users; onResume refreshes it after a purchase.
        vipItem = menu.findItem(R.id.action_vip).setVisible(false);
        vipItem.setVisible(!PremiumActivity.hasPremium());

        searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);
        // Search is offered only on page 1, the only page filterProcesses acts on.
        if (viewPager != null) {
            searchItem.setVisible(viewPager.getCurrentItem() == 1);
        }

        SearchView searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            // Query text goes to MainCallbackListener. The expand listener and close button get
            // the same SearchView or its text field, so they work on the same query.
            searchView.setOnQueryTextListener(new MainCallbackListener(this));
            if (searchItem != null) {
                searchItem.setOnActionExpandListener(new SearchExpandListener(1, this, searchView));
            }
            // Recolors the query text and hint with inverted colors.
            AutoCompleteTextView searchText = searchView.findViewById(R.id.search_src_text);
            if (searchText != null) {
                searchText.setTextColor(getColor(R.color.color_text_inverted));
                searchText.setHintTextColor(getColor(R.color.color_hint));
            }
            ImageView closeBtn = searchView.findViewById(R.id.search_close_btn);
            if (closeBtn != null) {
                // searchText may be null here, because it is passed whether or not the lookup
                // found it.
                closeBtn.setOnClickListener(new SearchClearListener(this, searchText));
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns early unless page 1 is showing. The filter is lowercased and trimmed, and an empty
     * result shows all items. For example, text "  " trims to "" and lists everything, while "chr"
     * keeps an item labelled "Chrome", because labels are lowercased before the substring test.
     */
    public static void filterProcesses(MainActivity activity, String text) {
        if (activity.viewPager.getCurrentItem() != 1) {
            return;
        }

        TasksAdapter adapter = activity.listAdapter;
        ArrayList<ProcessItem> allItems = adapter.allItems;
        ArrayList<ProcessItem> targetList = adapter.filteredItems;

        adapter.filter = TextUtils.isEmpty(text) ? "" : text.toLowerCase().trim();

        // A copy of the old rows is taken before clearing, because filteredItems is cleared and
        // refilled in place and DiffUtil needs both lists.
        ArrayList<ProcessItem> oldList = new ArrayList<>(targetList);
        targetList.clear();

        if (TextUtils.isEmpty(adapter.filter)) {
            targetList.addAll(allItems);
        } else {
            for (ProcessItem item : allItems) {
                if (item.getLabel().toString().toLowerCase().contains(adapter.filter)) {
                    targetList.add(item);
                }
            }
        }

        // Only changed rows are dispatched, so the list animates inserts and removals instead of
        // redrawing everything.
        DiffUtil.calculateDiff(new TaskDiffCallback(adapter, oldList))
                .dispatchUpdatesTo(adapter);
    }

    /**
     * Creates the memory and CPU pollers and then starts the timer, all with the current
     * updateDelayMs. Calling this before applyUpdateDelay leaves that value at 0. networkPoller is
     * not created here.
     */
    public final void startPollers() {
        memoryPoller = new MemoryPoller(new MainCallbackListener(this));
        memoryPoller.setDelay(updateDelayMs);
        cpuPoller = new CpuPoller(new ActivityRef(this));
        cpuPoller.setDelay(updateDelayMs);
        startUpdateTimer();
    }

    /**
     * Runs MonitorTask(3) every updateDelayMs in place of any running update timer.
     */
    public final void startUpdateTimer() {
        // The old timer is stopped first so that two timers never drive MonitorTask at once.
        if (updateTimer != null) {
            updateTimer.stop();
        }

        updateTimer = new RepeatingTimer(updateDelayMs);
        updateTimer.start(new MonitorTask(this, 3));
    }

    /**
     * shutdown lets tasks already queued finish, and awaitTermination with Long.MAX_VALUE
     * nanoseconds blocks the calling thread until they do, unless the thread is interrupted. The
     * ActivityTask is then handed to the Worker.
     */
    public static void resetExecutorAndRun(MainActivity activity, String data) {
        ExecutorService svc = (ExecutorService) activity.executor.target;
        if (svc != null) {
            svc.shutdown();
            try {
                svc.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
            } catch (InterruptedException ex) {
            }
        }
        activity.executor.execute(new ActivityTask(15, activity, data, false));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Ends the billing connection only when the client reports ready. Any cached purchase
        // session is marked inactive and cleared, and the static manager is dropped so a later
        // onCreate builds a new one.
        BillingManager billing = PremiumActivity.billingManager;
        if (billing != null) {
            BillingClient client = billing.billingClient;
            if (client != null && client.isReady()) {
                client.endConnection();
            }
            PurchaseSession session = BillingCache.session;
            if (session != null) {
                session.active.set(false);
                BillingCache.session = null;
            }
            PremiumActivity.billingManager = null;
        }

        // Each poller's timer is stopped, and the closed flag makes the network teardown run only
        // once.
        if (updateTimer != null) {
            updateTimer.stop();
        }
        if (cpuPoller != null) {
            cpuPoller.timer.stop();
            if (!cpuPoller.closed) {
                cpuPoller.closed = true;
            }
        }
        if (networkPoller != null) {
            networkPoller.timer.stop();
            if (!networkPoller.closed) {
                networkPoller.closed = true;
                ((TasksLoader) networkPoller).executor.shutdown();
                ((MainFlowController) networkPoller.listener).stop();
            }
        }
        if (memoryPoller != null) {
            memoryPoller.timer.stop();
            if (!memoryPoller.closed) {
                memoryPoller.closed = true;
            }
        }
        // shutdownNow interrupts running tasks. Nulling target makes later null checks on it, such
        // as in resetExecutorAndRun, skip the old service.
        if (executor != null) {
            ExecutorService svc = (ExecutorService) executor.target;
            if (svc != null) {
                svc.shutdownNow();
                executor.target = null;
            }
        }
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        // Only requests a collection; the runtime may ignore the request.
        Runtime.getRuntime().gc();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Each handled item falls through to return true, and unknown ids go to the superclass.
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.action_clear) {
            AppUtils.logEvent("app_menu_clear");
            // Clearing only resets the plotted series; the sampling delay stays the same.
            resetGraphs();
        } else if (itemId == R.id.action_update) {
            AppUtils.logEvent("app_menu_refresh");
            // The refresh dialog is built only while the activity is alive. Worker(this) acts as
            // the dialog builder, and its target holds the DialogParams filled in below.
            if (AppUtils.isAlive(this)) {
                Worker builder = new Worker(this);
                DialogParams params = (DialogParams) builder.target;
                params.title = getString(R.string.app_name);
                View view = View.inflate(this, R.layout.period_view, null);

                RadioGroup group = view.findViewById(R.id.radioGroup);

                int checkedId;
                // Preselects the radio button matching the stored delay, using the same 0 to 3
                // scale as applyUpdateDelay.
                switch (Prefs.getInt(1, "update_delay")) {
                    case 0: checkedId = R.id.radioRealtime; break;
                    case 1: checkedId = R.id.radioVFast; break;
                    case 2: checkedId = R.id.radioFast; break;
                    case 3: checkedId = R.id.radioNormal; break;
                    default: checkedId = 0; break;
                }

                RadioButton radioButton = view.findViewById(checkedId);
                radioButton.setChecked(true);
                // Changes of selection go to UpdateDelayListener, and the positive button goes to
                // DialogClickListener.
                group.setOnCheckedChangeListener(new UpdateDelayListener());

                params.view = view;
                builder.setPositiveButton(getString(R.string.app_yes), new DialogClickListener(this, 0));
                builder.create().show();
            }
        } else if (itemId == R.id.action_vip) {
            AppUtils.logEvent("app_menu_premium");
            startActivity(new Intent(this, PremiumActivity.class));
            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
        } else if (itemId == R.id.action_rate) {
            AppUtils.logEvent("app_menu_rate");
            startActivity(new Intent(this, RateActivity.class));
            overridePendingTransition(R.anim.slide_in, R.anim.no_animation);
        } else if (itemId == R.id.action_share_app) {
            AppUtils.logEvent("app_menu_share_app");
            AppUtils.share(this, "https://share.example", getString(R.string.app_share_app));
        } else if (itemId == R.id.action_about) {
            AppUtils.logEvent("app_menu_about");
            startActivity(new Intent(this, About.class));
            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
        } else if (itemId == R.id.action_share) {
            // Shares the process text on page 2 and the device info on page 3; on any other page
            // nothing is shared, but true is still returned.
            if (viewPager.getCurrentItem() == 2) {
                AppUtils.share(this, procText.getText().toString(), getString(R.string.app_share));
            } else if (viewPager.getCurrentItem() == 3) {
                AppUtils.share(this, deviceInfoText.getText().toString(), getString(R.string.app_share));
            }
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public final void onResume() {
        // An IllegalArgumentException from the superclass is swallowed, so the rest of onResume
        // still runs.
        try {
            super.onResume();
        } catch (IllegalArgumentException e1) {
        }
        AdManager ads = adManager;
        if (ads != null) {
            MainActivity host = ads.activity;
            // Consent is requested on every resume for users without premium while the host is
            // alive. Any exception from the request is swallowed.
            if (!PremiumActivity.hasPremium() && AppUtils.isAlive(host)) {
                try {
                    ConsentRequestParameters parameters = new ConsentRequestParameters.Builder()
                            .setTagForUnderAgeOfConsent(false).build();
                    ads.consentInformation = UserMessagingPlatform.getConsentInformation(host);
                    ads.consentInformation.requestConsentInfoUpdate(host, parameters,
                            new ConsentUpdateListener(ads), new ConsentErrorListener());
                } catch (Exception e1) {
                }
            }
        }

        // The flag is cleared before the permission check, so one grant triggers
        // MainInitTask(this, 0) at most once.
        if (PermissionsActivity.permissionGranted) {
            PermissionsActivity.permissionGranted = false;
            if (PermissionsActivity.checkPermissions(this)) {
                executor.execute(new MainInitTask(this, 0));
            }
        }

        // Refreshes the premium entry in case a purchase finished while the activity was paused.
        if (vipItem != null) {
            vipItem.setVisible(!PremiumActivity.hasPremium());
        }

        Worker.post(new MainInitTask(this, 2));
    }
}
