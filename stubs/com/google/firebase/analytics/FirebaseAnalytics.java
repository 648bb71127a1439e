/*
 * Stand-in for Firebase Analytics, which needs Google's services: keeps the events it is given
 * in memory, in order, and sends nothing.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /** The logged events with their parameters, oldest first. */
    public final List<Pair<String, Bundle>> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Stores any name unchecked, keeping the bundle itself; Firebase validates event names and
     * uploads.
     */
    public synchronized void logEvent(String name, Bundle params) {
        events.add(Pair.create(name, params));
    }
}
