/*
 * Records which ad formats the Google Mobile Ads service was started for, once it reports that
 * initialization is complete, by adding a label to the ad manager's initialized collection.
 */
package ads;

import com.belromex.deviceinfo.extensions.AdManager;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.List;

/**
 * Notes in the ad manager that the Google ad service has started for the given formats.
 */
public final class AdsInitListener implements OnInitializationCompleteListener {

    public final AdManager adManager;
    public final List<AdType> types;

    public AdsInitListener(AdManager adManager, List<AdType> types) {
        this.adManager = adManager;
        this.types = types;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        // The label is "admob " plus the list's toString, e.g. "admob [OPEN_AD, BANNER]" for a
        // standard list; the status argument is not read.
        adManager.initialized.add("admob " + types);
    }
}
