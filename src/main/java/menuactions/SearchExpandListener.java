/*
 * Lets the search action view expand freely. When it collapses, filters the process list with an
 * empty query and resets the activity's stored query to match.
 */
package menuactions;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;

import com.belromex.deviceinfo.ui.MainActivity;

/**
 * The search item's expand listener (mode 1): collapsing it clears the search and shows every
 * process again.
 */
public final class SearchExpandListener implements MenuItem.OnActionExpandListener {

    public final int mode;
    public final MainActivity activity;
    public final SearchView searchView;

    public SearchExpandListener(int mode, MainActivity activity, SearchView searchView) {
        this.mode = mode;
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the expansion go ahead.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        MainActivity.filterProcesses(activity, "");
        activity.searchQuery = "";
        // Returning true lets the collapse go ahead; false would keep the view expanded.
        return true;
    }
}
