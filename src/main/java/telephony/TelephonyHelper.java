/*
 * Wraps a TelephonyManager fetched once at construction and the SubscriptionManager for the same
 * context. Neither getter returns null: the carrier name falls back to N/A and the subscription
 * list to an empty list.
 */
package telephony;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.Collections;
import java.util.List;

import text.TextFormat;

/**
 * SIM and carrier details for the info tab; callers check READ_PHONE_STATE first.
 */
public final class TelephonyHelper {

    public final Context context;
    public final TelephonyManager telephonyManager;

    public TelephonyHelper(Context context) {
        this.context = context;
        // This can be null when the service is missing, which getCarrierName checks.
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getCarrierName() {
        return TextFormat.orDefault(telephonyManager != null ? telephonyManager.getNetworkOperatorName() : null);
    }

    /**
     * The active subscriptions, empty when none is known.
     */
    @SuppressLint("MissingPermission")
    public List<SubscriptionInfo> getSubscriptions() {
        try {
            List<SubscriptionInfo> list = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
            return list != null ? list : Collections.<SubscriptionInfo>emptyList();
        } catch (SecurityException e) {
            return Collections.emptyList();
        }
    }
}
