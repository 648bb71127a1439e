/*
 * Reacts to pager page changes. It saves the page under tab_selected, gives haptic feedback, moves
 * the bottom bar's checked item and hides the progress indicator, then sets up the selected page.
 * The monitor page starts the pollers. The tasks page shows search and starts a new tasks loader
 * when usage access is granted. The proc page reloads the process list for the spinner's current
 * entry. The info page runs MainInitTask mode 0 on the executor when permissions pass. The search
 * and share menu items are shown or hidden per page.
 */
package app.ui;

import android.view.HapticFeedbackConstants;

import com.belromex.deviceinfo.ui.MainActivity;
import com.belromex.deviceinfo.ui.PermissionsActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.pager.PageSelectionListener;
import app.prefs.Prefs;
import app.tasks.TasksLoader;
import app.util.AppUtils;

public final class PageChangeListener implements PageSelectionListener {

    public final BottomNavigationView bottomNav;
    public final MainActivity activity;

    public PageChangeListener(MainActivity mainActivity, BottomNavigationView bottomNav) {
        this.activity = mainActivity;
        this.bottomNav = bottomNav;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Saving on every selection is what lets MainInitTask restore the last page on the next
        // setup.
        Prefs.putInt(position, "tab_selected");

        MainActivity owner = activity;
        owner.viewPager.performHapticFeedback(HapticFeedbackConstants.CONFIRM);
        
        BottomNavigationView bottomNavigationView = bottomNav;

        // extraItem remembers the previously checked item, so only that item is unchecked. Before
        // the first selection, item 0 is taken to be the checked one.
        if (owner.extraItem != null) {
            owner.extraItem.setChecked(false);
        } else {
            bottomNavigationView.getMenu().getItem(0).setChecked(false);
        }
        
        bottomNavigationView.getMenu().getItem(position).setChecked(true);
        owner.extraItem = bottomNavigationView.getMenu().getItem(position);

        // The indicator is cleared on every switch, before the page-specific work below.
        MainActivity.setProgressVisible(owner, false);
        switch (position) {
            case 0: {
                AppUtils.logEvent("app_tab_monitor");

                if (owner.searchItem != null) {
                    // Collapsing before hiding closes any open search view on pages that do not
                    // use search.
                    owner.searchItem.collapseActionView();
                    owner.searchItem.setVisible(false);
                }
                if (owner.shareItem != null) {
                    owner.shareItem.setVisible(false);
                }
                owner.startPollers();
                return;
            }
            case 1: {
                AppUtils.logEvent("app_tab_tasks");

                if (owner.searchItem != null) {
                    owner.searchItem.setVisible(true);
                }
                if (owner.shareItem != null) {
                    owner.shareItem.setVisible(false);
                }
                if (PermissionsActivity.hasUsageAccess(owner)) {
                    // Each selection of the tasks page creates a new TasksLoader and stores it in
                    // networkPoller, replacing the previous reference.
                    owner.networkPoller = new TasksLoader(new MainFlowController(owner));
                    owner.networkPoller.start(owner.updateDelayMs);
                }
                return;
            }
            case 2: {
                AppUtils.logEvent("app_tab_proc");

                if (owner.searchItem != null) {
                    owner.searchItem.collapseActionView();
                    owner.searchItem.setVisible(false);
                }
                if (owner.shareItem != null) {
                    owner.shareItem.setVisible(true);
                }
                // The spinner's current entry is cast to String, which relies on the String
                // ArrayAdapter set up in MainInitTask.
                MainActivity.resetExecutorAndRun(owner, (String) owner.procSpinner.getSelectedItem());
                return;
            }
            case 3: {
                AppUtils.logEvent("app_tab_info");

                if (owner.searchItem != null) {
                    owner.searchItem.collapseActionView();
                    owner.searchItem.setVisible(false);
                }
                if (owner.shareItem != null) {
                    owner.shareItem.setVisible(true);
                }
                // The info text is gathered on the executor; MainInitTask mode 0 then posts the
                // result to the UI thread.
                if (PermissionsActivity.checkPermissions(owner)) {
                    owner.executor.execute(new MainInitTask(owner, 0));
                }
            }
        }
    }

}
