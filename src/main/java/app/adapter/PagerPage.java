/*
 * An immutable pair of one pager page's view and the title PagesAdapter shows for it.
 */
package app.adapter;

import android.view.View;

/**
 * One page of the main pager: its view and title.
 */
public final class PagerPage {

    public final View view;
    public final String title;

    public PagerPage(View view, String title) {
        this.view = view;
        this.title = title;
    }
}
