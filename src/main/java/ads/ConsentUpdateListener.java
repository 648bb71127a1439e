/*
 * After a successful consent information update, reads the current status from the ad manager's
 * shared consentInformation and writes it to the debug log.
 */
package ads;

import android.util.Log;

import com.belromex.deviceinfo.extensions.AdManager;
import com.google.android.ump.ConsentInformation;

/**
 * Logs the consent state once its update succeeds.
 */
public final class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

    public final AdManager adManager;

    public ConsentUpdateListener(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        // The status is read only now, so it reflects the update that just succeeded.
        Log.d("Consent", "Consent status " + adManager.consentInformation.getConsentStatus());
    }
}
