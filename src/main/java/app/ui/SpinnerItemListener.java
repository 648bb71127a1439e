/*
 * Spinner selection handler for the process list. Each selection shows the progress indicator and
 * restarts loading with the chosen adapter entry through MainActivity.resetExecutorAndRun.
 * Clearing the selection does nothing.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.belromex.deviceinfo.ui.MainActivity;

public final class SpinnerItemListener implements AdapterView.OnItemSelectedListener {

    public final MainActivity activity;
    public final ArrayAdapter adapter;

    public SpinnerItemListener(MainActivity activity, ArrayAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        MainActivity owner = activity;

        MainActivity.setProgressVisible(owner, true);
        // The entry comes from the adapter passed at construction, the same one MainInitTask sets
        // on the spinner, and is cast to String.
        MainActivity.resetExecutorAndRun(owner, (String) adapter.getItem(position));
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

}
