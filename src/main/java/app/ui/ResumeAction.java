/*
 * A Runnable that holds an activity and a mode. run() only calls AppState.check() and reads
 * neither field.
 */
package app.ui;

import com.belromex.deviceinfo.AppState;

/**
 * The premium screen's on-resume hook (mode 0): logs a debug line unless the app is active or
 * debuggable.
 */
public final class ResumeAction implements Runnable {

    public final BaseActivity activity;
    public final int mode;

    public ResumeAction(BaseActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        AppState.check();
    }
}
