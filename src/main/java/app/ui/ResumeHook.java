/*
 * A Runnable with two behaviours. In mode 26 it posts owner, cast to a Runnable, to the main
 * thread one second later. Every other mode calls AppState.check(). For mode 26, owner must be a
 * Runnable or the cast throws.
 */
package app.ui;

import com.belromex.deviceinfo.AppState;

/**
 * Delayed and on-resume hooks. Mode 26 re-posts its task after one second; the screens' modes
 * (23, 25, 28) log a debug line unless the app is active or debuggable.
 */
public final class ResumeHook implements Runnable {

    /** The posting screen, or for mode 26 the task to re-post. */
    public final Object owner;
    public final int mode;

    public ResumeHook(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 26:
                // Since owner is posted again rather than this hook, the hook itself does not
                // repeat.
                Worker.postDelayed((Runnable) owner, 1000L);
                return;
            default:
                AppState.check();
        }
    }
}
