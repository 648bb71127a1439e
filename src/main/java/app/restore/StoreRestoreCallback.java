/*
 * Maps the two restore outcomes onto PremiumActivity.handleRestoreResult with the stored activity:
 * success passes a null message, failure passes the given message.
 */
package app.restore;

import com.belromex.deviceinfo.ui.PremiumActivity;

/**
 * Shows a Pay2Store restore's outcome on the premium screen.
 */
public final class StoreRestoreCallback {

    public final PremiumActivity activity;

    public StoreRestoreCallback(PremiumActivity activity) {
        this.activity = activity;
    }

    public void onSuccess() {
        PremiumActivity.handleRestoreResult(activity, true, null);
    }

    public void onFailure(String message) {
        PremiumActivity.handleRestoreResult(activity, false, message);
    }
}
