/*
 * When run, starts an Apphud purchase of productId from the premium screen and routes the result
 * through ApphudResultCallback in mode 16 to the PurchaseCallback.
 */
package app.apphud;

import com.apphud.sdk.Apphud;
import com.belromex.deviceinfo.ui.PremiumActivity;

import app.ui.PurchaseCallback;

/**
 * An Apphud purchase put off until its paywalls load (mode 26).
 */
public final class DeferredPurchase implements Runnable {

    public final PremiumActivity activity;
    public final String productId;
    public final PurchaseCallback callback;
    public final int mode;

    public DeferredPurchase(PremiumActivity activity, String productId, PurchaseCallback callback, int mode) {
        this.activity = activity;
        this.productId = productId;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // An IllegalStateException from the purchase call becomes onError with its message instead
        // of escaping the runnable.
        try {
            Apphud.INSTANCE.purchase(activity, productId, null, null, null, false,
                    new ApphudResultCallback(callback, 16));
        } catch (IllegalStateException e) {
            callback.onError(e.getMessage());
        }
    }
}
