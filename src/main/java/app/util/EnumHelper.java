/*
 * Converts a 1-based premium type code to a 0-based ordinal by subtracting one. There is no range
 * check, so type 0 gives -1.
 */
package app.util;

/**
 * Maps premium types to the ordinals of their stores.
 */
public final class EnumHelper {

    private EnumHelper() {
    }

    /**
     * Types count from 1, ordinals from 0: type 2 gives 1.
     */
    public static int ordinal(int premiumType) {
        return premiumType - 1;
    }
}
