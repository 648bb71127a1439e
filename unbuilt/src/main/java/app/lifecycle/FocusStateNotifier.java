/*
 * Records the moment the app returns to the foreground and passes that time to every active
 * session's publisher. The static block builds the single INSTANCE with its own ForegroundDetector
 * and cache. onStateChanged acts only on a background-to-foreground edge, and it copies the time
 * into each session of SessionRegistry.activeSessions only when notifying is set. The foreground
 * flag is updated on every call, so the next edge is detected correctly.
 */
package app.lifecycle;

import app.common.Provider;
import app.session.StatePublisher;
import app.tracking.TrackedSession;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

public final class FocusStateNotifier implements StateListener {
    public static final FocusStateNotifier INSTANCE;

    static {
        final ForegroundDetector detector = new ForegroundDetector();
        final FocusStateNotifier notifier = new FocusStateNotifier();
        notifier.cache = new Provider(27);
        notifier.lifecycle = detector;
        INSTANCE = notifier;
    }

    public boolean foreground;
    public Date lastUpdate;
    public ForegroundDetector lifecycle;
    public boolean notifying;
    public Provider cache;

    @Override
    public final void onStateChanged(final boolean enabled) {
        if (!this.foreground && enabled) {
            this.cache.getClass();
            final Date lastUpdate = new Date();
            final Date previousUpdate = this.lastUpdate;
            // If the clock has not moved past the stored time, the older time is kept and no
            // session is updated.
            if (previousUpdate == null || lastUpdate.after(previousUpdate)) {
                this.lastUpdate = lastUpdate;
                if (this.notifying) {
                    // Hand a copy of the newest foreground time to every active session.
                    for (final Iterator iterator = Collections.unmodifiableCollection(SessionRegistry.INSTANCE.activeSessions).iterator(); iterator.hasNext();) {
                        final TrackedSession session = (TrackedSession) iterator.next();
                        final StatePublisher publisher = session.publisher;
                        final Date current = this.lastUpdate;
                        publisher.setLastActivity(current != null ? (Date) current.clone() : null);
                    }
                }
            }
        }
        this.foreground = enabled;
    }
}
