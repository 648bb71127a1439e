/*
 * Runnable with three modes for MainActivity. Mode 0 refreshes the information page: when the
 * pager is on page 3, it joins four system-info sections with blank lines and sets the text on the
 * UI thread. Mode 1 builds the main screen. It sets up the action-bar progress view, the process
 * spinner, the task list, the bottom navigation and pager, and the graph series and colors, then
 * applies the update delay, restores the saved tab, sets up the ad banner and starts loaders and
 * pollers. Any other mode posts a ResumeHook to the UI thread when AppState reports active or
 * enabled, and otherwise calls AutodafeBridge.debug.
 */
package app.ui;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.belromex.autodafe.AutodafeBridge;
import com.belromex.deviceinfo.AppState;
import com.belromex.deviceinfo.R;
import com.belromex.deviceinfo.extensions.AdManager;
import com.belromex.deviceinfo.extensions.BannerListener;
import com.belromex.deviceinfo.ui.MainActivity;
import com.belromex.deviceinfo.ui.PermissionsActivity;
import com.belromex.deviceinfo.ui.PremiumActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.ArrayList;
import java.util.List;

import app.adapter.PagerPage;
import app.adapter.PagesAdapter;
import app.adapter.TasksAdapter;
import app.common.ActivityFrame;
import graphseries.LineSeries;
import app.prefs.Prefs;
import app.sysinfo.SystemInfoHelper;
import app.tasks.TasksLoader;
import app.util.AppUtils;

public final class MainInitTask implements Runnable {

    public final MainActivity activity;
    public final int mode;

    public MainInitTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ViewPager viewPager = activity.viewPager;
                // The page is read again when the task runs, so a refresh queued on the executor
                // is dropped if the user has left page 3 by then.
                if (viewPager != null && viewPager.getCurrentItem() == 3) {
                    // All four sections are built on the calling thread; only the final setText is
                    // moved to the UI thread.
                    SpannableStringBuilder deviceInfo = SystemInfoHelper.buildSystemInfo(activity, 0);
                    SpannableStringBuilder cpuInfo = SystemInfoHelper.buildSystemInfo(activity, 1);
                    SpannableStringBuilder memoryInfo = SystemInfoHelper.buildSystemInfo(activity, 2);
                    SpannableStringBuilder sensorInfo = SystemInfoHelper.buildSystemInfo(activity, 3);

                    SpannableStringBuilder temp = new SpannableStringBuilder();
                    temp.append(deviceInfo);
                    temp.append("\n\n");
                    temp.append(cpuInfo);
                    temp.append("\n\n");
                    temp.append(memoryInfo);
                    temp.append("\n\n");
                    temp.append(sensorInfo);

                    AppUtils.setTextOnUiThread(activity, temp.toString(), activity.deviceInfoText);
                }
                return;
            }
            case 1: {

                // Without a support action bar no indicator is inflated here, and
                // activity.progressIndicator keeps its previous value.
                ActionBar supported = activity.getSupportActionBar();
                if (supported != null) {
                    // Inflated with a null parent because the view is attached as the action bar's
                    // custom view just below.
                    activity.progressIndicator = (CircularProgressIndicator) activity.getLayoutInflater().inflate(R.layout.action_progress, null);

                    // Custom display must be enabled for setCustomView to show; the title stays
                    // visible alongside it.
                    supported.setDisplayShowCustomEnabled(true);
                    supported.setDisplayShowTitleEnabled(true);
                    supported.setCustomView(activity.progressIndicator);
                }

                // The adapter starts empty. The spinner listener is attached before the adapter is
                // handed to ActivityFrame of kind 18 on the executor.
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.spinner_item);
                adapter.setDropDownViewResource(R.layout.dropdown_item);
                activity.procSpinner.setAdapter(adapter);
                activity.procSpinner.setOnItemSelectedListener(new SpinnerItemListener(activity, adapter));

                activity.executor.execute(
                    new ActivityFrame(
                        18,
                        activity, 
                        adapter, 
                        false
                    )
                );

                // OR-ing 8 sets Paint.UNDERLINE_TEXT_FLAG, underlining the ethernet text, which
                // then gets a SettingsClickListener of mode 3.
                activity.ethernetText.setPaintFlags(activity.ethernetText.getPaintFlags() | 8);
                activity.ethernetText.setOnClickListener(new SettingsClickListener(activity, 3));

                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                // The adapter is created before any loader starts, because MainUpdateTask and
                // ExportDialogListener read activity.listAdapter.
                activity.listAdapter = new TasksAdapter(activity);
                activity.listAdapter.listener = new ActivityRef(activity);
                activity.listAdapter.notifyDataSetChanged();
                activity.tasksList.setLayoutManager(layoutManager);
                activity.tasksList.setAdapter(activity.listAdapter);

                final com.google.android.material.bottomnavigation.BottomNavigationView bottomNavigationView = (com.google.android.material.bottomnavigation.BottomNavigationView) activity.findViewById(R.id.bottom_navigation);
                // A new MainFlowController handles bottom-bar taps; it holds nothing but the
                // activity.
                bottomNavigationView.setOnNavigationItemSelectedListener(new MainFlowController(activity));

                // The order of pages here defines the indexes used elsewhere: 0 monitor, 1 tasks,
                // 2 proc, 3 info. These match the switch in PageChangeListener and the page-3
                // check in mode 0.
                List<PagerPage> pagerElements = new ArrayList<PagerPage>();
                pagerElements.add(new PagerPage(activity.monitorTab, activity.getString(R.string.app_monitor)));
                pagerElements.add(new PagerPage(activity.tasksTab, activity.getString(R.string.app_tasks)));
                pagerElements.add(new PagerPage(activity.procTab, activity.getString(R.string.app_proc)));
                pagerElements.add(new PagerPage(activity.infoTab, activity.getString(R.string.app_information)));

                PagesAdapter pagerAdapter = new PagesAdapter(pagerElements);
                activity.viewPager.setAdapter(pagerAdapter);
                // The page listener keeps the bottom bar in step with the pager and saves each
                // selected page under tab_selected.
                activity.viewPager.addOnPageChangeListener(new PageChangeListener(activity, bottomNavigationView));
                
                activity.systemInfoHelper = new SystemInfoHelper(0);

                activity.rxColor = activity.getColor(R.color.color_red);
                activity.avgColor = activity.getColor(R.color.color_blue);
                activity.txColor = activity.getColor(R.color.color_green);
                activity.ramColor = activity.getColor(R.color.color_brown);
                activity.battColor = activity.getColor(R.color.color_orange);

                // Each graph gets its own LineSeries, with a filled background made from its line
                // color by AppUtils.fillColor. The cpu, avg and batt series all use avgColor,
                // while battColor goes to the batv series.
                activity.cpuSeries = new LineSeries();
                activity.cpuSeries.styles.drawBackground = true;
                activity.cpuSeries.styles.backgroundColor = AppUtils.fillColor(activity.avgColor);
                activity.cpuSeries.color = activity.avgColor;

                activity.avgSeries = new LineSeries();
                activity.avgSeries.styles.drawBackground = true;
                activity.avgSeries.styles.backgroundColor = AppUtils.fillColor(activity.avgColor);
                activity.avgSeries.color = activity.avgColor;

                activity.trafficRxSeries = new LineSeries();
                activity.trafficRxSeries.styles.drawBackground = true;
                activity.trafficRxSeries.styles.backgroundColor = AppUtils.fillColor(activity.rxColor);
                activity.trafficRxSeries.color = activity.rxColor;

                activity.trafficTxSeries = new LineSeries();
                activity.trafficTxSeries.styles.drawBackground = true;
                activity.trafficTxSeries.styles.backgroundColor = AppUtils.fillColor(activity.txColor);
                activity.trafficTxSeries.color = activity.txColor;

                activity.ramSeries = new LineSeries();
                activity.ramSeries.styles.drawBackground = true;
                activity.ramSeries.styles.backgroundColor = AppUtils.fillColor(activity.ramColor);
                activity.ramSeries.color = activity.ramColor;

                activity.battSeries = new LineSeries();
                activity.battSeries.styles.drawBackground = true;
                activity.battSeries.styles.backgroundColor = AppUtils.fillColor(activity.avgColor);
                activity.battSeries.color = activity.avgColor;

                activity.batvSeries = new LineSeries();
                activity.batvSeries.styles.drawBackground = true;
                activity.batvSeries.styles.backgroundColor = AppUtils.fillColor(activity.battColor);
                activity.batvSeries.color = activity.battColor;

                // The boolean passed to styleGraph is true only for the RAM and CPU graphs.
                activity.ramGraph.addSeries(activity.ramSeries);
                activity.styleGraph(activity.ramGraph, true);
                activity.batvGraph.addSeries(activity.batvSeries);
                activity.styleGraph(activity.batvGraph, false);
                activity.battGraph.addSeries(activity.battSeries);
                activity.styleGraph(activity.battGraph, false);
                activity.avgGraph.addSeries(activity.avgSeries);
                activity.styleGraph(activity.avgGraph, false);
                activity.cpuGraph.addSeries(activity.cpuSeries);
                activity.styleGraph(activity.cpuGraph, true);
                activity.trafficRxGraph.addSeries(activity.trafficRxSeries);
                activity.styleGraph(activity.trafficRxGraph, false);
                activity.trafficTxGraph.addSeries(activity.trafficTxSeries);
                activity.styleGraph(activity.trafficTxGraph, false);

                // The update delay is applied before any loader or poller is started below.
                activity.applyUpdateDelay();

                int tabin;
                // The saved tab is restored only if it lies in 1 to pages minus 1; 0 or an
                // out-of-range value leaves the pager on its first page. Example: with 4 pages, a
                // stored 3 opens the info page, while a stored 4 is ignored.
                tabin = Prefs.getInt(0, "tab_selected");
                if (tabin > 0 && tabin < pagerAdapter.pages.size()) {
                    activity.viewPager.setCurrentItem(tabin);
                }

                AdManager adManager = activity.adManager;
                View decorView = activity.getWindow().getDecorView();
                View rootView = decorView.getRootView();
                // Any exception during banner setup is caught and ignored, so the rest of the
                // setup still runs.
                try {
                    adManager.bannerLayout = rootView.findViewById(R.id.layoutBanner);
                    // For premium users all three ad views are hidden; bannerView is looked up
                    // only in the non-premium branch.
                    if (PremiumActivity.hasPremium()) {
                        AdManager.setVisible(adManager.bannerLayout, false);
                        AdManager.setVisible(adManager.bannerView, false);
                        AdManager.setVisible(adManager.extraView, false);
                    } else {
                        AdManager.setVisible(adManager.bannerLayout, true);
                        adManager.bannerView = rootView.findViewById(R.id.admobBanner);
                        AdManager.setVisible(adManager.bannerView, true);
                        adManager.bannerView.setAdListener(new BannerListener(adManager, rootView));
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adManager.bannerView.loadAd(adRequest);
                    }
                } catch (Exception exception) {
                }
                
                Worker.post(new DelayedHook(4));

                // When the restored page is the tasks page, a TasksLoader starts only with usage
                // access granted. Without access the method returns here and startPollers is not
                // reached.
                if (activity.viewPager.getCurrentItem() == 1) {
                    if (!PermissionsActivity.hasUsageAccess(activity))
                        return;
                    if (PermissionsActivity.hasUsageAccess(activity)) {
                        MainFlowController controller = new MainFlowController(activity);
                        activity.networkPoller = new TasksLoader(controller);
                        activity.networkPoller.start(activity.updateDelayMs);
                    }
                }
                activity.startPollers();
                return;
            }
            default: {
                if (AppState.isActive() || AppState.isEnabled()) {
                    Worker.runOnUiThread(activity, new ResumeHook(this, 26));
                    return;
                }
                AutodafeBridge.debug();
                return;
            }
        }
    }
    
}
