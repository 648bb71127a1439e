/*
 * Holds the main screen's ad state: the activity and context it was built with, the consent
 * information, the banner's layout and view, and a list of the ad services that reported their
 * start, which YandexInitListener appends to. setVisible switches between VISIBLE and GONE, so a
 * hidden view takes no layout space.
 */
package com.belromex.deviceinfo.extensions;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.belromex.deviceinfo.ui.MainActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's banner and consent state.
 */
public final class AdManager {

    /** True while the premium screen is open. */
    public static boolean premiumScreenShown;

    public final MainActivity activity;
    public final Context context;
    public ConsentInformation consentInformation;
    public LinearLayout bannerLayout;
    public AdView bannerView;
    public View extraView;
    /** The ad services that reported their start. */
    public final List<String> initialized = new ArrayList<>();

    public AdManager(MainActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Shows or hides the view; null is left alone.
     */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
