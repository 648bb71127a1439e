/*
 * Forwards a purchase outcome to PremiumActivity.showPurchaseResult along with the product id. On
 * success in mode 1, it also stores true under "def_p2s". Error messages are passed through
 * unchanged.
 */
package app.ui;

import app.prefs.Prefs;

import com.belromex.deviceinfo.ui.PremiumActivity;

/**
 * Shows a purchase's outcome on the premium screen. Mode 1 is a Pay2Store purchase, whose
 * success is also kept as "def_p2s"; mode 0 is an Apphud purchase.
 */
public final class PurchaseCallback implements PaymentCallback {

    public final PremiumActivity activity;
    public final String productId;
    public final int mode;

    public PurchaseCallback(PremiumActivity activity, String productId, int mode) {
        this.activity = activity;
        this.productId = productId;
        this.mode = mode;
    }

    @Override
    public final void onSuccess() {
        if (mode == 1) {
            // Stored before the result is shown, so code reached from showPurchaseResult already
            // sees the flag.
            Prefs.putBoolean("def_p2s", true);
        }
        PremiumActivity.showPurchaseResult(activity, true, productId, null);
    }

    @Override
    public final void onError(String message) {
        PremiumActivity.showPurchaseResult(activity, false, productId, message);
    }
}
