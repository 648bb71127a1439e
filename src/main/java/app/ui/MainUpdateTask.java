/*
 * UI-thread step posted by MainFlowController. Mode 0 shows the progress indicator when loading
 * starts. Any other mode shows either the task list or its empty text, depending on whether
 * filteredItems has entries, then hides the progress indicator.
 */
package app.ui;

import android.view.View;

import com.belromex.deviceinfo.ui.MainActivity;

public final class MainUpdateTask implements Runnable {

    public final MainFlowController owner;
    public final int mode;

    public MainUpdateTask(MainFlowController owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MainActivity.setProgressVisible(owner.activity, true);
                return;
            }
            default: {
                MainActivity activity = owner.activity;
                // An empty filteredItems swaps the list for tasksEmptyText, and the reverse
                // restores the list.
                if (activity.listAdapter.filteredItems.size() == 0) {
                    activity.tasksList.setVisibility(View.GONE);
                    activity.tasksEmptyText.setVisibility(View.VISIBLE);
                } else {
                    activity.tasksList.setVisibility(View.VISIBLE);
                    activity.tasksEmptyText.setVisibility(View.GONE);
                }
                MainActivity.setProgressVisible(activity, false);
                return;
            }
        }
    }
    
}
