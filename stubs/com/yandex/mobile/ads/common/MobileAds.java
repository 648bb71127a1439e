/*
 * Stand-in for the Yandex Mobile Ads SDK (an ad service, not rebuilt here): initialisation
 * completes at once and tells its listener.
 */
package com.yandex.mobile.ads.common;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    /**
     * Calls back at once; the SDK calls back asynchronously.
     */
    public static void initialize(Context context, InitializationListener listener) {
        listener.onInitializationCompleted();
    }
}
