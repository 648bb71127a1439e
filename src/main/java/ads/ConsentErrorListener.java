/*
 * Writes a warning to the log with the form error's message when the consent information update
 * fails; nothing is retried here.
 */
package ads;

import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

/**
 * Logs a failed consent update.
 */
public final class ConsentErrorListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        Log.w("Consent", "Consent update failed: " + error.getMessage());
    }
}
