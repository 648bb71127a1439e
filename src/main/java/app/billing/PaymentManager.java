package app.billing;

/**
 * The premium screen's payment manager slot.
 */
public final class PaymentManager {
}
