/*
 * Starts or stops ScanScheduler when the foreground state changes. true starts the scheduler.
 * false removes the pending scanTask from the scheduler's handler and clears that handler.
 * getInstance creates one shared instance on first call and returns it afterwards.
 */
package app.lifecycle;

import android.os.Handler;

import app.common.Provider;
import app.core.Factory;
import app.data.Storage;
import app.scan.ScanScheduler;

public final class DeferredStateHandler implements StateListener {
    public static DeferredStateHandler instance;
    public float ratio;
    public SessionRegistry tracker;
    public Storage storage;
    public final Provider counter;

    public DeferredStateHandler(final Factory factory, final Provider counter) {
        this.ratio = 0.0f;
        this.counter = counter;
    }

    public static DeferredStateHandler getInstance() {
        if (DeferredStateHandler.instance == null) {
            final Provider provider = new Provider(16);
            final Factory factory = new Factory(16);
            DeferredStateHandler.instance = new DeferredStateHandler(factory, provider);
        }
        return DeferredStateHandler.instance;
    }

    @Override
    public final void onStateChanged(final boolean b) {
        if (b) {
            ScanScheduler.INSTANCE.getClass();
            ScanScheduler.start();
            return;
        }
        ScanScheduler.INSTANCE.getClass();
        final Handler handler = ScanScheduler.handler;
        if (handler != null) {
            handler.removeCallbacks(ScanScheduler.scanTask);
            // With the handler nulled, a second background notice finds nothing to cancel.
            ScanScheduler.handler = null;
        }
    }
}
