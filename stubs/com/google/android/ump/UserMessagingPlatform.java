/*
 * Stand-in for Google's User Messaging Platform (a consent service, not rebuilt here): every
 * consent request answers "consent not required".
 */
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }
}
