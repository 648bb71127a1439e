/*
 * Only writes to the log: the response code of each Play purchase update, and the Apphud user id
 * when the user is delivered. It does not acknowledge or store any purchase.
 */
package app.purchases;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.apphud.sdk.domain.ApphudUser;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Logs Play purchase updates and the Apphud user once it starts; Apphud keeps the purchases.
 */
public final class PurchasesListener implements PurchasesUpdatedListener, Function1<ApphudUser, Unit> {

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        Log.d("Billing", "Purchases updated: " + result.getResponseCode());
    }

    @Override
    public Unit invoke(ApphudUser user) {
        Log.d("Billing", "Apphud user " + user.getUserId());
        // A Kotlin Function1 must return Unit, and Unit.INSTANCE is its single value.
        return Unit.INSTANCE;
    }
}
