/*
 * Reacts to the Play Billing connection lifecycle for a BillingManager and reports integer
 * statuses through a BillingStatusCallback. An unavailable or unsupported setup reports a
 * region-dependent status and marks the manager disconnected. Any other setup result continues
 * with an asynchronous billing-config request, which ConfigResponseHandler handles. A lost
 * connection reports status 4.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.GetBillingConfigParams;

import app.handler.ConfigResponseHandler;

import java.util.Objects;

import app.ui.BillingStatusCallback;

public final class BillingStateListener implements BillingClientStateListener
{
    public final BillingManager owner;
    public final BillingStatusCallback callback;

    public BillingStateListener(BillingManager owner, BillingStatusCallback onInitialized)
    {
        this.owner = owner;
        this.callback = onInitialized;
    }

    /**
     * When billing is unavailable or the feature is unsupported, status 3 is reported for a Russian
     * region and 2 for any other.
     */
    @Override
    public final void onBillingSetupFinished(BillingResult result)
    {
        Objects.toString(result);
        int responseCode = result.getResponseCode();
        BillingManager manager = owner;
        if (responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
                || responseCode == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED)
        {
            if (BillingManager.isRussianStore(manager.context, null))
            {
                callback.onStatus(3);
            }
            else
            {
                callback.onStatus(2);
            }
            manager.connected = false;
        }
        else
        {
            GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();
            // This runs for every other response code, errors included, not only OK.
            manager.billingClient.getBillingConfigAsync(params, new ConfigResponseHandler(this, 29));
        }
    }

    @Override
    public final void onBillingServiceDisconnected()
    {
        // Checking the flag first means a disconnect is reported at most once, until something
        // sets connected to true again.
        if (owner.connected)
        {
            owner.connected = false;
            callback.onStatus(4);
        }
    }
}
