/*
 * The result of a purchase: success with no data, or failure with a message.
 */
package app.ui;

/**
 * A purchase's outcome.
 */
public interface PaymentCallback {
    void onSuccess();

    void onError(String message);
}
