package app.pager;

import androidx.viewpager.widget.ViewPager;

/**
 * Follows the main pager's pages.
 */
public interface PageSelectionListener extends ViewPager.OnPageChangeListener {
}
