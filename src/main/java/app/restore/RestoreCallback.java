/*
 * Passes an Apphud restore's success flag and its message, which may be null, to the static
 * PremiumActivity.handleRestoreResult with the stored premium screen.
 */
package app.restore;

import com.belromex.deviceinfo.ui.PremiumActivity;

/**
 * Shows an Apphud restore's outcome on the premium screen (mode 2).
 */
public final class RestoreCallback {

    public final PremiumActivity activity;
    public final int mode;

    public RestoreCallback(PremiumActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void onResult(boolean success, String message) {
        PremiumActivity.handleRestoreResult(activity, success, message);
    }
}
