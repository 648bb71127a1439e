/*
 * Switches the ad manager's banner layout and view together, making both visible in onAdLoaded and
 * both GONE in onAdFailedToLoad; setVisible skips whichever one is still null.
 */
package com.belromex.deviceinfo.extensions;

import android.view.View;

import com.belromex.deviceinfo.extensions.AdManager;
import com.google.android.gms.ads.AdListener;

/**
 * The banner's listener: hides the banner while there is no ad and shows it once one loads.
 */
public final class BannerListener extends AdListener {

    public final AdManager adManager;
    /**
     * Kept from construction; neither callback reads it.
     */
    public final View rootView;

    public BannerListener(AdManager adManager, View rootView) {
        this.adManager = adManager;
        this.rootView = rootView;
    }

    @Override
    public void onAdLoaded() {
        AdManager.setVisible(adManager.bannerLayout, true);
        AdManager.setVisible(adManager.bannerView, true);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Both are hidden, so a failed load leaves no empty space where the banner was.
        AdManager.setVisible(adManager.bannerLayout, false);
        AdManager.setVisible(adManager.bannerView, false);
    }
}
