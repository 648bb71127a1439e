/*
 * Adapts Apphud's Kotlin callbacks to the app's own. The one-argument invoke treats callback as a
 * PurchaseCallback, the three-argument invoke as a RestoreCallback. mode selects nothing here, so
 * the caller must pass the matching callback type, or the cast throws ClassCastException.
 */
package app.apphud;

import com.apphud.sdk.ApphudError;
import com.apphud.sdk.ApphudPurchaseResult;

import java.util.List;

import app.restore.RestoreCallback;
import app.ui.PurchaseCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * Apphud's answers: mode 16 a purchase's result for a PurchaseCallback, mode 15 a restore's
 * result for a RestoreCallback.
 */
public final class ApphudResultCallback implements Function1<ApphudPurchaseResult, Unit>,
        Function3<List<?>, List<?>, ApphudError, Unit> {

    public final Object callback;
    public final int mode;

    public ApphudResultCallback(Object callback, int mode) {
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public Unit invoke(ApphudPurchaseResult result) {
        PurchaseCallback purchase = (PurchaseCallback) callback;
        // A purchase succeeds exactly when the result carries no error; otherwise the error's
        // message goes to onError.
        if (result.error == null) {
            purchase.onSuccess();
        } else {
            purchase.onError(result.error.getMessage());
        }
        return Unit.INSTANCE;
    }

    @Override
    public Unit invoke(List<?> subscriptions, List<?> purchases, ApphudError error) {
        ((RestoreCallback) callback).onResult(error == null, error != null ? error.getMessage() : null);
        return Unit.INSTANCE;
    }
}
