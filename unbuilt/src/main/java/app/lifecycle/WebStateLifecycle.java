/*
 * Adapts ForegroundDetector to the sessions held in SessionRegistry, as one shared INSTANCE.
 * dispatchForegroundChange sends setState with "foregrounded" or "backgrounded" and the session id
 * to every registered session whose WebView is still referenced. hasFocus is consulted by the
 * parent on each activity stop. It returns true as soon as any active session's view has window
 * focus, which keeps the app counted as foregrounded.
 */
package app.lifecycle;

import android.view.View;

import app.session.StatePublisher;
import app.tracking.TrackedSession;

import java.util.Collections;
import java.util.Iterator;

public final class WebStateLifecycle extends ForegroundDetector {
    public static final WebStateLifecycle INSTANCE;

    static {
        INSTANCE = new WebStateLifecycle();
    }

    @Override
    public final void dispatchForegroundChange(final boolean foreground) {
        for (final Iterator iterator = Collections.unmodifiableCollection(SessionRegistry.INSTANCE.sessions).iterator(); iterator.hasNext();) {
            final TrackedSession session = (TrackedSession) iterator.next();
            final StatePublisher publisher = session.publisher;
            if (publisher.webViewRef.get() != null) {
                String s;
                if (foreground) {
                    s = "foregrounded";
                }
                else {
                    s = "backgrounded";
                }
                OmidBridge.INSTANCE.callBridge(publisher.getWebView(), "setState", new Object[] { s, publisher.sessionId });
            }
        }
    }

    @Override
    public final boolean hasFocus() {
        for (final Iterator iterator = Collections.unmodifiableCollection(SessionRegistry.INSTANCE.activeSessions).iterator(); iterator.hasNext();) {
            final TrackedSession session = (TrackedSession) iterator.next();
            // A collected view reference gives null and counts as unfocused.
            final View view = (View) session.viewRef.get();
            if (view != null && view.hasWindowFocus()) {
                return true;
            }
        }
        return false;
    }
}
