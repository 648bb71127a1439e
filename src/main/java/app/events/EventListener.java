package app.events;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Takes the bottom bar's selections.
 */
public interface EventListener extends BottomNavigationView.OnNavigationItemSelectedListener {
}
