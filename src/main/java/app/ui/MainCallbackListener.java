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

    /**
     * A null result leaves the views unchanged. Any non-null result hides the CPU text and graph.
     */
    public void hideEmptyViews(InfoResult result) {
        if (result != null) {
            MainActivity owner1 = activity;

            owner1.cpuText.setVisibility(View.GONE);
            owner1.cpuGraph.setVisibility(View.GONE);
        }
    }

    public void launchTask(Object arg0) {
        MainActivity owner1 = activity;
        
        Context context = owner1.getApplicationContext();
        // The task receives the application context, not the activity, and is run through the
        // activity.
        Worker.runOnUiThread(owner1, new RunnableTask(6, this, arg0, context, false));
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
        return false;
    }
}
