/*
 * Stand-in for Google's User Messaging Platform: the consent state, which is always "not
 * required"; an update request succeeds at once.
 */
package com.google.android.ump;

import android.app.Activity;

public final class ConsentInformation {

    public static final int CONSENT_STATUS_NOT_REQUIRED = 1;

    /**
     * Calls onSuccess at once, ignoring the rest; UMP updates asynchronously and may fail.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return CONSENT_STATUS_NOT_REQUIRED;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
