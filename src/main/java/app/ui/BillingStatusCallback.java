/*
 * A single-method callback that receives the premium type as an integer code.
 */
package app.ui;

/**
 * Told which premium type (store) the billing start found: 1 Play, 2 Pay2Store, 3 Pay2Store in
 * Russia, 4 disconnected.
 */
public interface BillingStatusCallback {
    void onStatus(int premiumType);
}
