/*
 * Static helpers: round keeps two decimals by scaling by 100, rounding to the nearest whole number
 * and scaling back, and format pins String.format to Locale.US.
 */
package com.belromex.deviceinfo.core;

import java.util.Locale;

/**
 * Number and text helpers for the /proc parsers.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Rounds to two decimals, so 0.526 gives 0.53.
     */
    public static float round(float value) {
        return Math.round(value * 100.0f) / 100.0f;
    }

    /**
     * String.format in Locale.US, so paths keep ASCII digits on any device locale.
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
