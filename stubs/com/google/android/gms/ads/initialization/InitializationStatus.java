/*
 * Stand-in for the Google Mobile Ads SDK: the status handed to the initialisation listener.
 */
package com.google.android.gms.ads.initialization;

/**
 * Empty here; the SDK's status reports each adapter's state.
 */
public final class InitializationStatus {
}
