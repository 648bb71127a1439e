/*
 * Receives the Play billing config and reports a premium type to the BillingStateListener's
 * callback: 3 when BillingManager.isRussianStore is true for the owner's context and the config,
 * otherwise 1.
 */
package app.handler;

import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingResult;

import app.billing.BillingManager;
import app.billing.BillingStateListener;

/**
 * Answers getBillingConfigAsync (mode 29): premium type 3 for a Russian store, else 1.
 */
public final class ConfigResponseHandler implements BillingConfigResponseListener {

    public final BillingStateListener listener;
    public final int mode;

    public ConfigResponseHandler(BillingStateListener listener, int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public void onBillingConfigResponse(BillingResult result, BillingConfig config) {
        // The BillingResult is not read, so the value depends only on isRussianStore.
        listener.callback.onStatus(BillingManager.isRussianStore(listener.owner.context, config) ? 3 : 1);
    }
}
