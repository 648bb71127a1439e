/*
 * Stand-in for the AppMetrica analytics SDK: keeps the activations it is given in memory and
 * sends nothing.
 */
package io.appmetrica.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AppMetrica {

    /** The configurations activated so far, oldest first. */
    public static final List<AppMetricaConfig> activations = new ArrayList<>();

    private AppMetrica() {
    }

    public static synchronized void activate(Context context, AppMetricaConfig config) {
        activations.add(config);
    }
}
