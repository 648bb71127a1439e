/*
 * Stand-in for Google's User Messaging Platform: a consent error.
 */
package com.google.android.ump;

/**
 * No error code here, unlike UMP's FormError.
 */
public final class FormError {

    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
