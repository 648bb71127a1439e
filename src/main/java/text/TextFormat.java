/*
 * Static string helpers that treat null and empty alike.
 */
package text;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Text helpers for the info sections.
 */
public final class TextFormat {

    private TextFormat() {
    }

    /**
     * "N/A" for a null or empty value.
     */
    public static String orDefault(String value) {
        return TextUtils.isEmpty(value) ? "N/A" : value;
    }

    /**
     * The value with its first letter upper-cased; null stays null.
     */
    public static String capitalize(String value) {
        // Null and empty values come back as they were given; otherwise only the first character
        // is upper-cased in the device locale, so "wifi" gives "Wifi".
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return value.substring(0, 1).toUpperCase(Locale.getDefault()) + value.substring(1);
    }
}
