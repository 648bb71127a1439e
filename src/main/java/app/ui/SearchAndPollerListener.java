package app.ui;

import androidx.appcompat.widget.SearchView;

import app.model.InfoResult;

/**
 * The search view's query listener, which also takes the monitor pollers' results.
 */
public interface SearchAndPollerListener extends SearchView.OnQueryTextListener {

    /** A poller could not read its source. */
    void hideEmptyViews(InfoResult result);

    /** A poller has a new value to show. */
    void launchTask(Object value);
}
