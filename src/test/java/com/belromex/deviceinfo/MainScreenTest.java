/*
 * Robolectric tests for the first launch, the onboarding chain of board, rate, permissions and
 * premium screens, and the main activity's options menu. Each screen is driven by clicking its
 * views. The intent the screen starts is fed into the next buildActivity, so extras pass along the
 * chain as they would on a device. Prefs and the static AppConfig flags decide which branch the
 * screens take, so tests set them first and restore AppConfig afterwards.
 */
package com.belromex.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.belromex.deviceinfo.ui.About;
import com.belromex.deviceinfo.ui.BoardActivity;
import com.belromex.deviceinfo.ui.MainActivity;
import com.belromex.deviceinfo.ui.PermissionsActivity;
import com.belromex.deviceinfo.ui.PremiumActivity;
import com.belromex.deviceinfo.ui.RateActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.prefs.Prefs;
import settings.AppConfig;

/** The start, the onboarding chain and the main menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void resetConfig() {
        // AppConfig is static, so a test that turns the paywall on must turn it off again, or
        // later tests would inherit it.
        AppConfig.showPaywallAfterOnBoarding = false;
    }

    /**
     * The 300 ms idle runs any delayed posts queued during startup before the caller checks the
     * activity.
     */
    static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    @Test
    public void firstStartShowsFourTabsAndOpensOnboarding() {
        MainActivity activity = startMain();
        // The "boarding" flag is not set here, so the first start must launch the onboarding
        // BoardActivity.
        assertEquals(BoardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(4, activity.viewPager.getAdapter().getCount());
        assertEquals("Info", activity.viewPager.getAdapter().getPageTitle(3));
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        // The bottom item nav_proc maps to page index 2 of the four-page pager.
        nav.setSelectedItemId(R.id.nav_proc);
        assertEquals(2, activity.viewPager.getCurrentItem());
    }

    @Test
    public void onboardingRunsBoardRatePermissionsPremium() {
        // With the paywall on, the chain ends at PremiumActivity instead of just closing.
        AppConfig.showPaywallAfterOnBoarding = true;
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class).setup().get();
        // The EULA button starts a view intent for the EULA page.
        board.eulaButton.performClick();
        assertEquals("https://examplesoft.example/eula", shadowOf(board).getNextStartedActivity().getDataString());
        // A back press during onboarding does not finish the board screen, so the user cannot skip
        // it this way.
        board.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(board.isFinishing());
        board.nextButton.performClick();
        Intent toRate = shadowOf(board).getNextStartedActivity();
        assertTrue(board.isFinishing());

        // The rate screen is built from the intent the board screen started, so any extras it
        // carries are kept.
        RateActivity rate = Robolectric.buildActivity(RateActivity.class, toRate).setup().get();
        // A rating of 2 is stored under "savedRating" and continues to the permissions screen with
        // from_onboarding set. The store page is not opened.
        rate.ratingBar.setRating(2);
        rate.rateButton.performClick();
        assertEquals(2f, Prefs.getInstance().preferences.getFloat("savedRating", 0), 0f);
        Intent toPermissions = shadowOf(rate).getNextStartedActivity();
        assertTrue(toPermissions.getBooleanExtra("from_onboarding", false));

        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, toPermissions).setup().get();
        // "boarding" becomes true only when the permissions screen is closed, which marks the end
        // of onboarding.
        assertFalse(Prefs.getBoolean("boarding"));
        permissions.closeButton.performClick();
        assertTrue(Prefs.getBoolean("boarding"));
        Intent toPremium = shadowOf(permissions).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), toPremium.getComponent().getClassName());
        assertTrue(permissions.isFinishing());

        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, toPremium).setup().get();
        // The close button must be visible when the premium screen is reached from onboarding, or
        // the user would be stuck there.
        assertEquals(View.VISIBLE, premium.closeButton.getVisibility());
        premium.closeButton.performClick();
        assertTrue(premium.isFinishing());
    }

    @Test
    public void menuOpensScreensSharesAndStoresThePeriod() {
        // With onboarding already done, no BoardActivity is queued, so each getNextStartedActivity
        // below returns the intent from the menu item.
        Prefs.putBoolean("boarding", true);
        MainActivity activity = startMain();
        assertTrue(activity.vipItem.isVisible());
        // expected[i] is the activity that items[i] must start, so both arrays must stay in the
        // same order.
        String[] expected = {About.class.getName(), PremiumActivity.class.getName(), RateActivity.class.getName()};
        int[] items = {R.id.action_about, R.id.action_vip, R.id.action_rate};
        for (int i = 0; i < items.length; i++) {
            activity.onOptionsItemSelected(new RoboMenuItem(items[i]));
            assertEquals(expected[i], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share_app));
        // Share starts a chooser, and the actual send intent holding the share text is in its
        // EXTRA_INTENT extra.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://share.example", send.getStringExtra(Intent.EXTRA_TEXT));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_update));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RadioButton vFast = dialog.findViewById(R.id.radioVFast);
        // The radio button for the stored period index (1 here) starts out checked.
        assertTrue(vFast.isChecked());
        ((RadioButton) dialog.findViewById(R.id.radioNormal)).setChecked(true);
        // Checking a radio stores its index (3 for Normal) at once, before the positive button is
        // pressed.
        assertEquals(3, Prefs.getInt(1, "update_delay"));
        // The delay itself changes only after the positive button and a looper pass. Index 3 maps
        // to 5000 ms.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5000, activity.updateDelayMs);
    }
}
