/*
 * Robolectric tests for the premium flow: choosing the store type at startup, the price dialog on
 * the premium screen, Pay2Store payment and the return deep link, Apphud purchase and restore,
 * premium detection, the close hint and the premium and rate prompts. Billing state is held in
 * static fields of Apphud, Pay2StorePay, Pay2StoreServer, PremiumActivity and AppConfig, so it is
 * reset before and after each test. Pay2Store work runs on the manager's executor, so tests wait
 * on that executor and then idle the main looper before checking the results it posts back.
 */
package com.belromex.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingResult;
import com.apphud.sdk.Apphud;
import com.belromex.deviceinfo.ui.MainActivity;
import com.belromex.deviceinfo.ui.PremiumActivity;
import com.belromex.deviceinfo.ui.RateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.billing.ApphudSetup;
import app.billing.BillingManager;
import app.billing.BillingStateListener;
import app.billing.Pay2StorePay;
import app.billing2.Pay2StoreManager;
import app.handler.ConfigResponseHandler;
import app.prefs.Prefs;
import app.ui.MainFlowController;
import mainscreen.BillingPrefillCallback;
import pay2store.Pay2StoreServer;
import settings.AppConfig;

/** Store choice, the premium screen, payment return and the prompts. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @Before
    public void clean() {
        // These statics outlive a single test, and a leftover paid flag or manager would change
        // which store path the next test takes.
        Apphud.paid = false;
        Pay2StorePay.manager = null;
        Pay2StorePay.initialized = false;
        PremiumActivity.premiumType = 0;
    }

    @After
    public void resetConfig() throws Exception {
        Apphud.paid = false;
        AppConfig.showCloseHint = false;
        Pay2StoreServer.paid.clear();
        // Tests shorten the poll interval, so it is restored to 3000 here. The executor is shut
        // down so background polls do not keep running into the next test.
        Pay2StoreManager.pollMs = 3000;
        if (Pay2StorePay.manager != null) {
            Pay2StorePay.manager.executor.shutdownNow();
            Pay2StorePay.manager.executor.awaitTermination(1, TimeUnit.SECONDS);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static MainActivity startMain() {
        Prefs.putBoolean("boarding", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * This blocks until an empty task on the manager's executor has run, then idles the main
     * looper so any results posted back are delivered.
     */
    private static void drainPay2Store() throws Exception {
        Pay2StorePay.manager.executor.submit(() -> { }).get();
        idle();
    }

    private static PremiumActivity premiumScreen() {
        return Robolectric.buildActivity(PremiumActivity.class, new Intent(App.getContext(), PremiumActivity.class)).setup().get();
    }

    /** Opens Get premium, chooses the option and presses the shown positive button. */
    private static void buy(PremiumActivity premium, int option) {
        premium.premiumButton.performClick();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        Button positive = types.getButton(AlertDialog.BUTTON_POSITIVE);
        // The positive button stays invisible until an option is chosen.
        assertEquals(View.INVISIBLE, positive.getVisibility());
        ((RadioButton) types.findViewById(option)).setChecked(true);
        assertEquals(View.VISIBLE, positive.getVisibility());
        positive.performClick();
        idle();
    }

    @Test
    public void withoutPlayServicesTheStartPicksPay2StoreWithItsPrices() throws Exception {
        // Robolectric offers no Play Store billing, so the start picks type 2 (Pay2Store) and
        // begins loading prices in the background.
        MainActivity main = startMain();
        assertEquals(2, PremiumActivity.premiumType);
        assertTrue(Pay2StorePay.initialized);
        drainPay2Store();
        // Prices are present only after the executor has drained.
        assertEquals("299 RUB", Pay2StorePay.cache.get("am_premium"));
        assertTrue(main.vipItem.isVisible());
        assertEquals(View.GONE, main.findViewById(R.id.layoutBanner).getVisibility());

        PremiumActivity premium = premiumScreen();
        premium.premiumButton.performClick();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each option's label is its name and its cached price on two lines.
        assertEquals("Home\n299 RUB", ((TextView) types.findViewById(R.id.premium_radio_home)).getText().toString());
        assertEquals("Enterprise\n999 RUB", ((TextView) types.findViewById(R.id.premium_radio_enterprise)).getText().toString());
        // Opening the price dialog sets "offerPremium".
        assertTrue(Prefs.getBoolean("offerPremium"));
    }

    @Test
    public void theStoreTypeFollowsTheCountryTheInstallerAndPlayBilling() throws Exception {
        Context app = App.getContext();
        // A SIM country of "ru" is enough for isRussianStore even with a null second argument, and
        // the next start picks type 3.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("ru");
        assertTrue(BillingManager.isRussianStore(app, null));
        startMain();
        assertEquals(3, PremiumActivity.premiumType);

        List<Integer> statuses = new ArrayList<>();
        BillingManager manager = new BillingManager(com.belromex.autodafe.AutodafeBridge.instance());
        BillingStateListener listener = new BillingStateListener(manager, statuses::add);
        // BillingConfig is built through a non-public factory, reached here by reflection.
        Method forCountry = BillingConfig.class.getDeclaredMethod("forCountryCode", String.class);
        forCountry.setAccessible(true);
        // Five events (two country configs, one setup result with code 3 and two disconnects) must
        // give exactly the four statuses 1, 3, 3, 4 in that order.
        ConfigResponseHandler config = new ConfigResponseHandler(listener, 29);
        config.onBillingConfigResponse(BillingResult.newBuilder().build(), (BillingConfig) forCountry.invoke(null, "DE"));
        config.onBillingConfigResponse(BillingResult.newBuilder().build(), (BillingConfig) forCountry.invoke(null, "ru"));
        listener.onBillingSetupFinished(BillingResult.newBuilder().setResponseCode(3).build());
        // The disconnects are sent while the manager is marked as connected.
        manager.connected = true;
        listener.onBillingServiceDisconnected();
        listener.onBillingServiceDisconnected();
        assertEquals(List.of(1, 3, 3, 4), statuses);

        // Setting another store as the installer changes the code isInstalledFrom matches from 2
        // to 5, and the next start picks type 2.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "ru.vk.store");
        assertTrue(BillingManager.isInstalledFrom(app, 5));
        assertFalse(BillingManager.isInstalledFrom(app, 2));
        startMain();
        assertEquals(2, PremiumActivity.premiumType);
    }

    @Test
    public void installersMapToStoreCodes() {
        Context app = App.getContext();
        // With no installer set, the code is 1.
        assertTrue(BillingManager.isInstalledFrom(app, 1));
        // The upper-case name still maps to 7, so installer names are matched without regard to
        // case. An unknown installer maps to 1.
        String[][] cases = {{"com.android.vending", "2"}, {"COM.HUAWEI.APPMARKET", "7"}, {"com.oppo.market", "4"}, {"other.store", "1"}};
        for (String[] c : cases) {
            app.getPackageManager().setInstallerPackageName(app.getPackageName(), c[0]);
            assertTrue(c[0], BillingManager.isInstalledFrom(app, Integer.parseInt(c[1])));
        }
    }

    @Test
    public void aPay2StorePaymentPaidWhileThePageIsOpenSucceeds() throws Exception {
        // A 10 ms poll lets the payment wait end within the test's short sleeps.
        Pay2StoreManager.pollMs = 10;
        startMain();
        drainPay2Store();
        PremiumActivity premium = premiumScreen();
        buy(premium, R.id.premium_radio_enterprise);
        // Buying opens the payment page through the application context. Its path includes the
        // user id, and its query carries the return scheme, the session id and a non-empty
        // payload.
        Uri url = shadowOf((android.app.Application) App.getContext()).getNextStartedActivity().getData();
        assertEquals("/mixpay/2/" + Pay2StorePay.manager.getUserId(), url.getPath());
        assertEquals("pay2store." + App.getContext().getPackageName() + ".scheme", url.getQueryParameter("package"));
        assertEquals(Pay2StorePay.manager.sessionId, url.getQueryParameter("session_id"));
        assertFalse(url.getQueryParameter("payload").isEmpty());
        // The short sleep lets polling start before the fake server marks the product as paid. The
        // loop then waits up to 200 × 10 ms for the screen to finish.
        Thread.sleep(50);
        Pay2StoreServer.paid.add(Pay2StorePay.SK_AM_CORP);
        for (int i = 0; i < 200 && !premium.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("Thank you!", ShadowToast.getTextOfLatestToast());
        // A confirmed payment stores "def_p2s", shows the thanks toast and closes the screen.
        assertTrue(Prefs.getBoolean("def_p2s"));
        assertTrue(premium.isFinishing());
    }

    @Test
    public void aPay2StoreReturnFoundUnpaidEndsTheWaitInTheRetryDialog() throws Exception {
        Pay2StoreManager.pollMs = 10;
        startMain();
        drainPay2Store();
        ActivityController<PremiumActivity> controller = Robolectric.buildActivity(PremiumActivity.class,
                new Intent(App.getContext(), PremiumActivity.class)).setup();
        buy(controller.get(), R.id.premium_radio_home);
        Thread.sleep(50);
        idle();
        // inFlight stays true while the poll for this payment is running.
        assertTrue(Pay2StorePay.manager.inFlight.get());
        // The return deep link makes the manager check the payment at once. It is unpaid, so the
        // wait ends in the failure dialog and inFlight is cleared.
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("pay2store." + App.getContext().getPackageName() + ".scheme://pay2store/return")));
        idle();
        AlertDialog failure = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = failure.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("Message: The payment was not completed"));
        Pay2StorePay.manager.executor.submit(() -> { }).get(1, TimeUnit.SECONDS);
        assertFalse(Pay2StorePay.manager.inFlight.get());

        // Retry reads premiumType again, so changing it to 3 makes the retry open a page with a
        // different path prefix.
        PremiumActivity.premiumType = 3;
        failure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf((android.app.Application) App.getContext()).getNextStartedActivity().getData().getPath().startsWith("/yookassa/1/"));
        assertFalse(PremiumActivity.hasPremium());
    }

    @Test
    public void anApphudPurchaseFailsAndRestoreSucceedsOnlyWhenPaid() {
        PremiumActivity.premiumType = 1;
        // Type 1 is the Apphud path. With Apphud.paid false, buying fails with a dialog that names
        // the product.
        new BillingPrefillCallback(0, null, null).onStatus(1);
        PremiumActivity premium = premiumScreen();
        buy(premium, R.id.premium_radio_home);
        AlertDialog failure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) failure.findViewById(android.R.id.message)).getText().toString()
                .contains("Message: Purchase of am_premium failed"));

        // Restore succeeds only when Apphud.paid is true. Otherwise it shows a toast and keeps the
        // screen open.
        premium.restoreButton.performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("No purchases to restore"));
        assertFalse(premium.isFinishing());

        Apphud.paid = true;
        premium.restoreButton.performClick();
        idle();
        assertEquals("Thank you!", ShadowToast.getTextOfLatestToast());
        assertTrue(premium.isFinishing());
    }

    @Test
    public void aPay2StoreRestoreFailsWhileUnpaid() throws Exception {
        startMain();
        PremiumActivity premium = premiumScreen();
        // The unpaid toast appears only after the executor drains. When Pay2StorePay is not
        // initialized, the toast is shown at once and no work is queued.
        premium.restoreButton.performClick();
        drainPay2Store();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("No purchases to restore"));

        Pay2StorePay.initialized = false;
        premium.restoreButton.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Pay2StorePay purchases not initialized or not available"));
    }

    @Test
    public void closeAsksFirstWhenTheHintIsOn() {
        // With the hint on, close asks first, and the neutral button is the one that closes the
        // screen.
        AppConfig.showCloseHint = true;
        PremiumActivity premium = premiumScreen();
        premium.closeButton.performClick();
        assertFalse(premium.isFinishing());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(premium.isFinishing());
    }

    @Test
    public void aPaymentReturnIsRecognisedAndClosesThePaidScreen() {
        // A payment return needs both the app's own scheme and the "return" path. Another path,
        // another scheme or no data are all rejected.
        String scheme = "pay2store." + App.getContext().getPackageName() + ".scheme";
        Intent ret = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://pay2store/return"));
        assertTrue(Pay2StorePay.isPaymentReturn(ret));
        assertFalse(Pay2StorePay.isPaymentReturn(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://pay2store/cancel"))));
        assertFalse(Pay2StorePay.isPaymentReturn(new Intent(Intent.ACTION_VIEW, Uri.parse("other://pay2store/return"))));
        assertFalse(Pay2StorePay.isPaymentReturn(new Intent()));

        // A return to an unpaid screen leaves it open. Once "def_p2s" is set, the screen finishes
        // during create.
        assertFalse(Robolectric.buildActivity(PremiumActivity.class, ret).setup().get().isFinishing());
        Prefs.putBoolean("def_p2s", true);
        assertTrue(Robolectric.buildActivity(PremiumActivity.class, ret).create().get().isFinishing());
    }

    @Test
    public void premiumComesFromAnyOfItsKeysAndHidesTheOffers() {
        assertFalse(PremiumActivity.hasPremium());
        // Each key is cleared again after its check, so each one alone must give premium.
        for (String key : new String[] {"def_oo", "rus", "def_p2s"}) {
            Prefs.putBoolean(key, true);
            assertTrue(key, PremiumActivity.hasPremium());
            Prefs.putBoolean(key, false);
        }
        // Apphud.paid alone also counts as premium, and then the start hides the VIP item and the
        // banner.
        Apphud.paid = true;
        assertTrue(PremiumActivity.hasPremium());
        MainActivity main = startMain();
        assertFalse(main.vipItem.isVisible());
        assertEquals(View.GONE, main.findViewById(R.id.layoutBanner).getVisibility());
    }

    @Test
    public void promptsFollowTheCounters() {
        MainActivity main = startMain();
        // A premiumCounter of 5 opens the premium screen, sets "mbuynumber" to 1 and resets the
        // counter to 0.
        Prefs.putInt(5, "premiumCounter");
        new MainFlowController(main).onFinished();
        assertEquals(PremiumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, Prefs.getInt(0, "mbuynumber"));
        assertEquals(0, Prefs.getInt(9, "premiumCounter"));

        // Setting promptsChecked to false allows another check in the same session.
        main.promptsChecked = false;
        Prefs.putInt(2, "mbuynumber");
        // With "mbuynumber" at 2 and "rateCounter" at 3, the rate screen opens and "mratenumber"
        // becomes 1.
        Prefs.putInt(3, "rateCounter");
        new MainFlowController(main).onFinished();
        assertEquals(RateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, Prefs.getInt(0, "mratenumber"));

        main.promptsChecked = false;
        new MainFlowController(main).onFinished();
        assertNull(shadowOf(main).getNextStartedActivity());
        // The third call starts nothing and leaves "rateCounter" at 1. The fourth call, with
        // promptsChecked left as the third set it, changes nothing.
        assertEquals(1, Prefs.getInt(0, "rateCounter"));
        new MainFlowController(main).onFinished();
        assertEquals(1, Prefs.getInt(0, "rateCounter"));
    }

    @Test
    public void aHighRatingOpensTheStorePage() {
        RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
        rate.ratingBar.setRating(4);
        rate.rateButton.performClick();
        // A rating of 4 opens the store details page for this package, sets "offerRate" and
        // finishes the screen.
        assertEquals("market://details?id=" + rate.getPackageName(), shadowOf(rate).getNextStartedActivity().getDataString());
        assertTrue(Prefs.getBoolean("offerRate"));
        assertTrue(rate.isFinishing());
    }

    @Test
    public void periodsBecomeDays() {
        // One week becomes "7" and one month "30". Any other period is returned unchanged, and
        // null stays null.
        assertEquals("7", ApphudSetup.periodToDays("P1W"));
        assertEquals("30", ApphudSetup.periodToDays("P1M"));
        assertEquals("P2M", ApphudSetup.periodToDays("P2M"));
        assertNull(ApphudSetup.periodToDays(null));
    }
}
