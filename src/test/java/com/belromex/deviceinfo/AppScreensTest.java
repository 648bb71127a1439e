/*
 * Robolectric tests for About, AppInfoActivity and AppsActivity. Each test starts a screen, checks
 * the text or icon it shows, fires a menu item directly and checks what follows: the started
 * intent, the dialog, the clipboard or the finishing state. The expected share text joins the app
 * name, the base line and the full line with blank lines between them.
 */
package com.belromex.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belromex.deviceinfo.ui.About;
import com.belromex.deviceinfo.ui.AppInfoActivity;
import com.belromex.deviceinfo.ui.AppsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** About and the two app-info screens, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    /**
     * Sets all three extras the info screens read; the test that checks the defaults builds its
     * own intent with only the package extra.
     */
    private static Intent infoIntent(java.lang.Class<?> screen, String pkg) {
        Context context = App.getContext();
        return new Intent(context, screen)
                .putExtra("extra_base_info", "Base line")
                .putExtra("extra_full_info", "Full line")
                .putExtra("extra_package", pkg);
    }

    @Test
    public void aboutShowsVersionOpensGithubAndAcceptCloses() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        String text = ((TextView) about.findViewById(R.id.text_about)).getText().toString();
        // The about text must start with the app name and version, with the build and patch
        // numbers on the next line; the rest of the text is checked only for the EULA link.
        assertTrue(text, text.startsWith("Device Info v2.1\nBuild: 210, Patch: 0"));
        assertTrue(text.contains("https://examplesoft.example/eula"));

        about.findViewById(R.id.button_github).performClick();
        // getNextStartedActivity takes the intent the click started, so a click that starts
        // nothing gives null and the test fails at getAction.
        Intent opened = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://examplesoft.example/github", opened.getDataString());

        // Menu handling is called directly with a fake item, and no menu is inflated.
        about.onOptionsItemSelected(new RoboMenuItem(R.id.action_about_accept));
        assertTrue(about.isFinishing());
    }

    @Test
    public void appInfoShowsExtrasAndCopiesThroughTheShareMenu() {
        AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class,
                infoIntent(AppInfoActivity.class, App.getContext().getPackageName())).setup().get();
        assertEquals("Base line", info.baseInfoView.getText().toString());
        assertEquals("Full line", info.fullInfoView.getText().toString());
        assertNotNull(info.iconView.getDrawable());

        assertTrue(info.onOptionsItemSelected(new RoboMenuItem(R.id.action_info_share)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The share dialog offers two items, and item 0 is the one that copies to the clipboard.
        assertEquals(2, dialog.getListView().getCount());
        dialog.getListView().performItemClick(null, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Device Info\n\nBase line\n\nFull line",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void appInfoWithoutExtrasKeepsTheDefaultIcon() {
        // Only the package extra is given, and it names no installed package, so both texts stay
        // empty and the icon stays the ic_info resource.
        ActivityController<AppInfoActivity> controller = Robolectric.buildActivity(AppInfoActivity.class,
                new Intent(App.getContext(), AppInfoActivity.class).putExtra("extra_package", "no.such.package"));
        AppInfoActivity info = controller.setup().get();
        assertEquals("", info.baseInfoView.getText().toString());
        assertEquals("", info.fullInfoView.getText().toString());
        Drawable icon = info.iconView.getDrawable();
        // getCreatedFromResId tells which resource the drawable was built from.
        assertEquals(R.mipmap.ic_info, shadowOf(icon).getCreatedFromResId());
    }

    @Test
    public void appsActivityShowsExtrasAndShares() {
        AppsActivity apps = Robolectric.buildActivity(AppsActivity.class,
                infoIntent(AppsActivity.class, "")).setup().get();
        assertEquals("Full line", ((TextView) apps.findViewById(R.id.app_full_info)).getText().toString());
        ImageView icon = apps.findViewById(R.id.app_icon_info);
        assertEquals(R.mipmap.ic_info, shadowOf(icon.getDrawable()).getCreatedFromResId());

        apps.onOptionsItemSelected(new RoboMenuItem(R.id.action_info_share));
        // Unlike AppInfoActivity, sharing here starts a chooser whose EXTRA_INTENT carries the
        // send intent with the joined text.
        Intent chooser = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Device Info\n\nBase line\n\nFull line", send.getStringExtra(Intent.EXTRA_TEXT));

        // android.R.id.home is the toolbar's up button, and selecting it must finish the screen.
        apps.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(apps.isFinishing());
    }
}
