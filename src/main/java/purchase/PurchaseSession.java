/*
 * A single atomic flag, true on creation, that threads can clear and read without a lock.
 */
package purchase;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A running purchase; inactive once its screen is gone.
 */
public final class PurchaseSession {

    public final AtomicBoolean active = new AtomicBoolean(true);
}
