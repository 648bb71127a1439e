/*
 * Runs a purchase restore through Apphud, passing its result to the stored callback via an
 * ApphudResultCallback built with 15.
 */
package app.pending;

import com.apphud.sdk.Apphud;

import app.apphud.ApphudResultCallback;
import app.restore.RestoreCallback;

/**
 * A restore put off until Apphud's paywalls load (mode 28).
 */
public final class PendingTask implements Runnable {

    public final RestoreCallback callback;
    public final int mode;

    public PendingTask(RestoreCallback callback, int mode) {
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public final void run() {
        try {
            Apphud.INSTANCE.restorePurchases(new ApphudResultCallback(callback, 15));
        } catch (IllegalStateException e) {
            // If Apphud throws instead, the callback still gets an answer: false and the message.
            callback.onResult(false, e.getMessage());
        }
    }
}
