/*
 * An OnBackPressedCallback whose handler does nothing. While it is enabled and registered, Back is
 * consumed here instead of reaching earlier callbacks or finishing the activity.
 */
package app.ui;

import androidx.activity.OnBackPressedCallback;

/**
 * Consumes Back on the onboarding and premium screens (modes 0 board, 1 permissions, 2 premium,
 * 3 rate), so they are left only through their buttons.
 */
public final class BackPressCallback extends OnBackPressedCallback {

    public final int mode;

    public BackPressCallback(boolean enabled, int mode) {
        super(enabled);
        this.mode = mode;
    }

    @Override
    public void handleOnBackPressed() {
    }
}
