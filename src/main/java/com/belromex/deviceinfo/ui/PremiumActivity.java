/*
 * Paywall screen for two products, home and enterprise, which buys and restores through one of two
 * billing paths. The static premiumType picks the path: when EnumHelper.ordinal gives 1 or 2,
 * Pay2StorePay is used; otherwise the Apphud SDK is used. startPurchase and the restore button
 * both follow that rule. showPurchaseResult and handleRestoreResult are static entry points that
 * take the activity and report success or failure to the user. hasPremium combines stored
 * preference flags, Apphud access and the Pay2StorePay manager state, and PermissionsActivity also
 * uses it. AdManager.premiumScreenShown is true from onCreate until onDestroy.
 */
package com.belromex.deviceinfo.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.activity.OnBackPressedCallback;

import app.apphud.ApphudResultCallback;
import app.apphud.DeferredPurchase;
import app.background.BackgroundTask;
import app.billing.ApphudSetup;
import app.billing.Pay2StorePay;
import app.billing.PaymentManager;
import app.billing.BillingManager;
import app.billing2.Pay2StoreManager;
import app.callback.ResultCallback;
import settings.AppConfig;
import app.pending.PendingTask;
import app.prefs.Prefs;
import app.products.ProductCatalog;
import app.restore.RestoreCallback;
import app.restore.StoreRestoreCallback;
import app.ui.AppDialog;
import app.ui.BackPressCallback;
import app.ui.BaseActivity;
import app.ui.ChoiceListener;
import app.ui.DelayedHook;
import app.ui.DialogClickListener;
import app.ui.DialogParams;
import app.ui.PurchaseCallback;
import app.ui.RadioCheckListener;
import app.ui.ResumeAction;
import app.ui.Worker;
import app.util.AppUtils;
import app.util.EnumHelper;

import com.apphud.sdk.Apphud;
import com.belromex.deviceinfo.R;
import com.belromex.deviceinfo.extensions.AdManager;

import java.util.Locale;
import java.util.Random;

public class PremiumActivity extends BaseActivity implements View.OnClickListener {
    public static PaymentManager paymentManager;
    public static BillingManager billingManager;
    /**
     * Static selector for the billing path; a value of 0 counts as unset and is replaced by 4
     * before either path is chosen.
     */
    public static int premiumType;
    public boolean fromOnboarding = false;
    public Button premiumButton;
    public Button nextButton;
    public Button closeButton;
    public Button restoreButton;

    /**
     * On success it logs the purchase, thanks the user and closes the screen. On failure it shows
     * a dialog that cannot be cancelled, with the failure text and the message, or "N/A" when the
     * message is empty. Its yes button gets a ChoiceListener carrying productId, and the cancel
     * text has no listener of its own.
     */
    public static void showPurchaseResult(PremiumActivity activity, boolean success, String productId, String message) {
        if (success) {
            AppUtils.logEvent("app_purchase");
            AppUtils.toast(activity.getString(R.string.app_thanks));
            activity.finish();
        } else {
            String messageText = "N/A";
            if (!TextUtils.isEmpty(message)) {
                messageText = "Message: " + message;
            }
            // If AppUtils.isAlive returns false, no failure dialog is shown.
            if (!AppUtils.isAlive(activity)) {
                return;
            }
            Worker builder = new Worker(activity);
            DialogParams params = (DialogParams) builder.target;
            params.title = activity.getString(R.string.app_name);
            params.cancelable = false;
            params.message = activity.getString(R.string.app_premium_fail) + "\n" + messageText;
            builder.setPositiveButton(AppUtils.buttonText(activity.getString(R.string.app_yes)),
                    new ChoiceListener(activity, productId, 0));
            params.negativeText = activity.getString(R.string.app_cancel);
            builder.create().show();
        }
    }

    /**
     * Does nothing once the activity is no longer alive. A failure shows a toast with the fail
     * text, plus the message on a new line when there is one. A success only thanks the user and
     * closes the screen when hasPremium now returns true; otherwise nothing happens.
     */
    public static void handleRestoreResult(final PremiumActivity activity, boolean success, String message) {
        if (!AppUtils.isAlive(activity)) {
            return;
        }
        if (!success) {
            String failText = activity.getString(R.string.app_premium_fail);
            if (!TextUtils.isEmpty(message)) {
                failText += "\n" + message;
            }
            AppUtils.toast(failText);
        } else {
            if (hasPremium()) {
                AppUtils.logEvent("app_restore");
                AppUtils.toast(activity.getString(R.string.app_thanks));
                activity.finish();
            }
        }
    }

    public static void startPurchase(PremiumActivity activity, String productId) {
        // Sets the type to 4 when it is unset; the static field keeps that value for later calls
        // and for restore.
        if (PremiumActivity.premiumType == 0) {
            PremiumActivity.premiumType = 4;
        }
        int payerId = EnumHelper.ordinal(PremiumActivity.premiumType);
        if (payerId == 1 || payerId == 2) {
            int payType = PremiumActivity.premiumType;
            PurchaseCallback purchaseCallback = new PurchaseCallback(activity, productId, 1);
            // In the Pay2StorePay branch the payment mode is 1 when the type is 3, and 3 for any
            // other type.
            if (payType == 3) {
                Pay2StorePay.startPayment(productId, 1, purchaseCallback);
            } else {
                Pay2StorePay.startPayment(productId, 3, purchaseCallback);
            }
        } else {
            PurchaseCallback purchaseCallback = new PurchaseCallback(activity, productId, 0);
            try {
                // If this call throws IllegalStateException, the same purchase is handed to
                // ApphudSetup.runWhenReady with the same callback instead of failing.
                Apphud.INSTANCE.purchase(activity, productId, null, null, null, false,
                        new ApphudResultCallback(purchaseCallback, 16));
            } catch (IllegalStateException e) {
                ApphudSetup.runWhenReady(new DeferredPurchase(activity, productId, purchaseCallback, 26));
            }
        }
    }

    /**
     * Checks in order and returns at the first true: the stored "def_oo", Apphud premium access,
     * the stored "rus", then the stored "def_p2s" or the manager's premium flag. The manager flag
     * counts only when Pay2StorePay.manager is non-null; with a null manager the stored "def_p2s"
     * decides alone.
     */
    public static boolean hasPremium() {
        boolean rusKey = Prefs.getBoolean("rus");
        if (Prefs.getBoolean("def_oo")) {
            return true;
        } else if (Apphud.INSTANCE.hasPremiumAccess()) {
            return true;
        } else if (rusKey) {
            return true;
        } else {
            boolean result = Prefs.getBoolean("def_p2s");
            Pay2StoreManager billingManager = Pay2StorePay.manager;
            if (billingManager != null) {
                if (result || billingManager.premium) {
                    return true;
                }
            }
            return result;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the possible early finish below; onDestroy clears it on both paths.
        AdManager.premiumScreenShown = true;
        // Only on a fresh launch, not after recreation, the intent first goes to Pay2StorePay. If
        // Pay2StorePay handled it and premium is active, the screen closes before any layout is
        // set, so the later view lookups never run.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                if (Pay2StorePay.handleIntent(intent) && hasPremium()) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.premium);
        AppUtils.applyInsets(this, findViewById(R.id.root_layout), true);
        // Setup OnBackPressedCallback
        OnBackPressedCallback callback = new BackPressCallback(true, 2);
        getOnBackPressedDispatcher().addCallback(this, callback);
        premiumButton = findViewById(R.id.button_premium);
        premiumButton.setOnClickListener(this);
        restoreButton = findViewById(R.id.button_premium_restore);
        restoreButton.setPaintFlags(restoreButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        restoreButton.setOnClickListener(this);
        closeButton = findViewById(R.id.button_premium_close);
        closeButton.setPaintFlags(closeButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        closeButton.setOnClickListener(this);
        nextButton = findViewById(R.id.button_premium_next);
        nextButton.setOnClickListener(this);
        // Whenever an intent is present, next is hidden and restore and close are shown, whatever
        // the value of fromOnboarding.
        Intent intent = getIntent();
        if (intent != null) {
            fromOnboarding = intent.getBooleanExtra("from_onboarding", false);
            if (fromOnboarding) {
                AppUtils.logEvent("app_board4_premium_show");
            }
            nextButton.setVisibility(View.GONE);
            restoreButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }
        Random random = new Random();
        // DelayedHook(8) runs after 500 to 1999 ms: nextInt(1500) gives 0 to 1499, and 500 is
        // added.
        Worker.postDelayed(new DelayedHook(8),
                random.nextInt(1500) + 500);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the running screen also go to Pay2StorePay; the boolean result is
        // ignored here.
        Pay2StorePay.handleIntent(intent);
    }

    @Override
    public final void onResume() {
        try {
            super.onResume();
        } catch (IllegalArgumentException e) {
        }
        AppUtils.requestInsets(this);

        // ResumeAction is posted after the base resume and the insets request.
        Worker.post(new ResumeAction(this, 0));
    }

    @Override
    public void onClick(View v) {
        if (v == premiumButton) {
            v.performHapticFeedback(HapticFeedbackConstants.CONFIRM);
            AppUtils.logEvent("app_get_premium");
            // The dialog is built only while the activity is alive. Each radio label gets the
            // product price on a second line when the catalog gives a non-empty price; otherwise
            // it shows the plain type name.
            if (AppUtils.isAlive(this)) {
                Worker builder = new Worker(this);
                DialogParams params = (DialogParams) builder.target;
                params.title = getString(R.string.app_premium_get);
                View premiumDialogLayout = View.inflate(this, R.layout.premium_type_view, null);
                RadioGroup premiumRadioGroup = premiumDialogLayout.findViewById(R.id.premium_type_radio_group);
                RadioButton premiumRadioHome = premiumDialogLayout.findViewById(R.id.premium_radio_home);
                RadioButton premiumRadioEnterprise = premiumDialogLayout.findViewById(R.id.premium_radio_enterprise);
                String premiumItemId = AppConfig.productHomeId;
                // The catalog entry is looked up by the current premiumType and the product id,
                // and its price is cast to String.
                String premiumHomeString = (String) ProductCatalog.lookup(premiumType, premiumItemId).price;
                String premiumHomeText = getString(R.string.app_premium_type_home);
                if (!TextUtils.isEmpty(premiumHomeString)) {
                    premiumHomeText = String.format(Locale.US, "%s\n%s", getString(R.string.app_premium_type_home), premiumHomeString);
                }
                premiumRadioHome.setText(premiumHomeText);
                String premiumEnterpriseId = AppConfig.productEnterpriseId;
                String premiumEnterpriseString = (String) ProductCatalog.lookup(premiumType, premiumEnterpriseId).price;
                String premiumEnterpriseText = getString(R.string.app_premium_type_corp);
                if (!TextUtils.isEmpty(premiumEnterpriseString)) {
                    premiumEnterpriseText = String.format(Locale.US, "%s\n%s", getString(R.string.app_premium_type_corp), premiumEnterpriseString);
                }
                premiumRadioEnterprise.setText(premiumEnterpriseText);
                params.view = premiumDialogLayout;
                params.cancelable = false;
                params.neutralText = getString(R.string.app_cancel);
                // The neutral cancel button carries no listener.
                params.neutralListener = null;
                AppDialog dialog = builder.create();
                dialog.show();
                // Hidden until a premium type is chosen
                Button positiveButton = dialog.buttons.positive;
                // Read from dialog.buttons only after show(). RadioCheckListener then receives it
                // with both product ids and the dialog, so it can react to changes in the radio
                // group.
                positiveButton.setVisibility(View.INVISIBLE);
                premiumRadioGroup.setOnCheckedChangeListener(
                        new RadioCheckListener(this,
                                positiveButton, premiumItemId, dialog, premiumEnterpriseId));
            }
            // Stored even when AppUtils.isAlive prevented the dialog.
            Prefs.putBoolean("offerPremium", true);
        }
        // From onboarding only, next also logs before the screen finishes.
        if (v == nextButton) {
            if (fromOnboarding) {
                AppUtils.logEvent("app_board4_premium");
            }
            finish();
        }
        if (v == closeButton) {
            // With the hint enabled, close asks first instead of finishing. The neutral yes button
            // runs DialogClickListener(this, 1), and the positive no button has no listener.
            if (AppConfig.showCloseHint) {
                Worker builder = new Worker(this);
                DialogParams params = (DialogParams) builder.target;
                params.title = getString(R.string.app_one_title);
                params.message = getString(R.string.app_one_message);
                params.cancelable = false;
                String yesText = getString(R.string.app_yes);
                DialogClickListener yesListener = new DialogClickListener(this, 1);
                params.neutralText = yesText;
                params.neutralListener = yesListener;
                builder.setPositiveButton(AppUtils.buttonText(getString(R.string.app_one_no)), null);
                builder.create().show();
            } else {
                finish();
            }
        }
        if (v == restoreButton) {
            AppUtils.toast(getString(R.string.app_please_wait));
            // Same defaulting to 4 as in startPurchase, so restore and purchase use the same path.
            if (premiumType == 0) {
                premiumType = 4;
            }
            int payerId = EnumHelper.ordinal(premiumType);
            if (payerId == 1 || payerId == 2) {
                StoreRestoreCallback restoreCallback = new StoreRestoreCallback(this);
                Pay2StoreManager billingManager = Pay2StorePay.manager;
                // The Pay2StorePay restore needs both a manager and the initialized flag; without
                // them the failure goes straight to StoreRestoreCallback.
                if (billingManager != null && Pay2StorePay.initialized) {
                    ResultCallback purchasesCallback = new ResultCallback(restoreCallback, 29);
                    String userIdentifier = billingManager.getUserId();
                    // Checks run before any background work: an empty user id reports error 8 and
                    // an empty product list reports error 14. Both go through the ResultCallback
                    // and then return.
                    if (TextUtils.isEmpty(userIdentifier)) {
                        purchasesCallback.onError(8,
                                "Failed to get user identifier");
                        return;
                    }
                    if (billingManager.products.isEmpty()) {
                        purchasesCallback.onError(14,
                                "No products loaded. Call loadProducts() first");
                        return;
                    }
                    // The restore query runs on the manager's executor, so its result reaches
                    // purchasesCallback later, not within this click.
                    billingManager.executor.execute(new BackgroundTask(12, billingManager, userIdentifier, purchasesCallback, false));
                } else {
                    restoreCallback.onFailure("Pay2StorePay purchases not initialized or not available");
                }
            } else {
                RestoreCallback restoreCallback = new RestoreCallback(this, 2);
                try {
                    // As with purchase, an IllegalStateException here queues the restore through
                    // ApphudSetup.runWhenReady.
                    Apphud.INSTANCE.restorePurchases(new ApphudResultCallback(restoreCallback, 15));
                } catch (IllegalStateException e) {
                    ApphudSetup.runWhenReady(new PendingTask(restoreCallback, 28));
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cleared after the base teardown, matching the set at the start of onCreate.
        AdManager.premiumScreenShown = false;
    }
}
