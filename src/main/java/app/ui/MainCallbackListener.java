/*
 * Connects search-box and poller callbacks to MainActivity. Query changes re-filter the process
 * list and store the query. A non-null info result hides the CPU text and graph. launchTask hands
 * a value and the application context to a RunnableTask of kind 6 on the UI thread.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import com.belromex.deviceinfo.ui.MainActivity;

import app.model.InfoResult;
import app.runners.RunnableTask;

public final class MainCallbackListener implements SearchAndPollerListener {

    public final MainActivity activity;

    public MainCallbackListener(MainActivity activity) {
        this.activity = activity;
    }

    public void hideEmptyViews(InfoResult result) {
        // A null result leaves the CPU views as they are.
        if (result != null) {
            activity.cpuText.setVisibility(View.GONE);
            activity.cpuGraph.setVisibility(View.GONE);
        }
    }

    public void launchTask(Object value) {
        // The application context, not the activity, is passed into the task.
        Context context = activity.getApplicationContext();
        Worker.runOnUiThread(activity, new RunnableTask(6, this, value, context, false));
    }

    /**
     * Filters the tasks list as the query changes, and keeps the query for later loads.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        MainActivity.filterProcesses(activity, newText);
        activity.searchQuery = newText;
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting adds nothing here, because filtering already happens on every text change.
        return false;
    }
}
