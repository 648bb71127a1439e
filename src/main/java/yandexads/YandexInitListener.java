/*
 * Passed to the Yandex ads SDK at initialization; once that completes, it appends "yandex" and the
 * string form of the format list to the ad manager's initialized list.
 */
package yandexads;

import com.belromex.deviceinfo.extensions.AdManager;
import com.yandex.mobile.ads.common.InitializationListener;

import java.util.List;

import ads.AdType;

/**
 * Notes in the ad manager that the Yandex ad service has started for the given formats (mode
 * 17).
 */
public final class YandexInitListener implements InitializationListener {

    public final int mode;
    public final AdManager adManager;
    public final List<AdType> types;
    public final boolean flag;

    public YandexInitListener(int mode, AdManager adManager, List<AdType> types, boolean flag) {
        this.mode = mode;
        this.adManager = adManager;
        this.types = types;
        this.flag = flag;
    }

    @Override
    public void onInitializationCompleted() {
        // A list's toString wraps its entries in brackets, and that becomes part of the recorded
        // text.
        adManager.initialized.add("yandex " + types);
    }
}
