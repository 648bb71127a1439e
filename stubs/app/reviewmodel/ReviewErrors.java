/*
 * Stand-in for Play Core's review error codes: the message and the constant name of each code.
 */
package app.reviewmodel;

import java.util.HashMap;

public final class ReviewErrors {

    public static final HashMap<Integer, String> messages = new HashMap<>();
    public static final HashMap<Integer, String> names = new HashMap<>();

    static {
        // Only -1 is mapped; Play Core also defines INVALID_REQUEST and INTERNAL_ERROR.
        messages.put(-1, "The Play Store app is not installed or not the official version.");
        names.put(-1, "PLAY_STORE_NOT_FOUND");
    }

    private ReviewErrors() {
    }
}
