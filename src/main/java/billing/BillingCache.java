/*
 * A static slot for the one current PurchaseSession, which is null until something stores it.
 */
package billing;

import purchase.PurchaseSession;

/**
 * The purchase session in progress, if any.
 */
public final class BillingCache {

    public static PurchaseSession session;

    private BillingCache() {
    }
}
