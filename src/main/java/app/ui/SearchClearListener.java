/*
 * Clear action for the process search. It empties the search field when one was given, resets the
 * process filter and the stored query to empty, and collapses the search menu item.
 */
package app.ui;

import android.view.View;
import android.widget.AutoCompleteTextView;

import com.belromex.deviceinfo.ui.MainActivity;

public final class SearchClearListener implements View.OnClickListener {

    public final MainActivity activity;
    public final AutoCompleteTextView searchView;

    public SearchClearListener(MainActivity activity, AutoCompleteTextView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View view) {
        AutoCompleteTextView searchView = this.searchView;
        if (searchView != null) {
            searchView.setText("");
        }
        MainActivity owner = this.activity;
        // The filter and the stored query are reset together, matching what MainCallbackListener
        // does on each text change.
        MainActivity.filterProcesses(owner, "");
        owner.searchQuery = "";
        
        if (owner.searchItem != null) {
            owner.searchItem.collapseActionView();
        }
    }

}
