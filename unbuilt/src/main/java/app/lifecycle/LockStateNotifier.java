/*
 * Tells each registered session's WebView whether the device is locked, combining two lock flags
 * into one state. updateLockState ORs its two arguments and compares the result with the OR of the
 * stored flags. A change in which flag is set, with no change in the combined result, therefore
 * sends nothing. On a real change it calls setDeviceLockState with "locked" or "unlocked" through
 * OmidBridge for each session in SessionRegistry.sessions.
 */
package app.lifecycle;

import app.session.StatePublisher;
import app.tracking.TrackedSession;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;

public final class LockStateNotifier {
    public static final LockStateNotifier INSTANCE;

    static {
        (INSTANCE = new LockStateNotifier()).keyguardLocked = false;
        LockStateNotifier.INSTANCE.screenLocked = false;
    }

    public boolean keyguardLocked;
    public boolean screenLocked;
    public WeakReference viewRef;

    public final void updateLockState(final boolean first, final boolean second) {
        boolean locked = false;
        if (first || second) {
            locked = true;
        }
        // Sessions hear nothing unless the combined state differs from the stored keyguardLocked
        // and screenLocked flags, which then take the new values.
        if (locked != (this.keyguardLocked || this.screenLocked)) {
            for (final Iterator iterator = Collections.unmodifiableCollection(SessionRegistry.INSTANCE.sessions).iterator(); iterator.hasNext();) {
                final TrackedSession session = (TrackedSession) iterator.next();
                final StatePublisher publisher = session.publisher;
                // Sessions whose WebView has been collected are skipped.
                if (publisher.webViewRef.get() != null) {
                    String s;
                    if (locked) {
                        s = "locked";
                    }
                    else {
                        s = "unlocked";
                    }
                    OmidBridge.INSTANCE.callBridge(publisher.getWebView(), "setDeviceLockState", new Object[] { s });
                }
            }
        }
        // The flags are stored even when nothing was sent, so the next call compares against the
        // latest inputs.
        this.keyguardLocked = first;
        this.screenLocked = second;
    }
}
