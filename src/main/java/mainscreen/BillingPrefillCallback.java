/*
 * Takes the premium type from a store check and picks the billing provider by that type's enum
 * ordinal, keeping the type in a static field on PremiumActivity.
 */
package mainscreen;

import app.billing.ApphudSetup;
import app.billing.Pay2StorePay;
import app.billing2.Pay2StoreManager;
import app.callbacks.ApphudCallback;
import app.ui.BillingStatusCallback;
import app.ui.MainFlowController;
import app.util.EnumHelper;

import com.belromex.deviceinfo.ui.MainActivity;
import com.belromex.deviceinfo.ui.PremiumActivity;

/**
 * The main screen's billing start (mode 0): keeps the premium type the store check found and
 * starts its provider, Pay2Store for ordinals 1 and 2 and Apphud otherwise, which then fill the
 * price caches.
 */
public final class BillingPrefillCallback implements BillingStatusCallback, ApphudCallback {

    public final int mode;
    public final MainActivity activity;
    public final MainFlowController controller;

    public BillingPrefillCallback(int mode, MainActivity activity, MainFlowController controller) {
        this.mode = mode;
        this.activity = activity;
        this.controller = controller;
    }

    @Override
    public void onStatus(int premiumType) {
        // Stored before the branch, so the premium type is set whichever provider starts.
        PremiumActivity.premiumType = premiumType;
        int store = EnumHelper.ordinal(premiumType);
        if (store == 1 || store == 2) {
            Pay2StoreManager manager = new Pay2StoreManager(activity);
            // The new manager is published in Pay2StorePay's statics and marked initialized before
            // loadProducts, so those statics already point at it while the products load.
            Pay2StorePay.manager = manager;
            Pay2StorePay.initialized = true;
            manager.loadProducts();
        } else {
            // Passes this object, which also implements ApphudCallback, as the setup callback;
            // every ordinal other than 1 and 2, including 0, lands here.
            ApphudSetup.init(this);
        }
    }
}
