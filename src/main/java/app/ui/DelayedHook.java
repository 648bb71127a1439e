/*
 * A Runnable for delayed posting. run() calls AppState.check() whatever the mode, so the stored
 * mode does not change what it does.
 */
package app.ui;

import com.belromex.deviceinfo.AppState;

/**
 * Delayed hook of the screens (modes 3, 4, 6 and 8): logs a debug line unless the app is active
 * or debuggable.
 */
public final class DelayedHook implements Runnable {

    public final int mode;

    public DelayedHook(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        AppState.check();
    }
}
