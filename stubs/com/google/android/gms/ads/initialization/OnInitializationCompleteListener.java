/*
 * Stand-in for the Google Mobile Ads SDK: the initialisation listener type.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
