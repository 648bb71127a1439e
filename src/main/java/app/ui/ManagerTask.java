/*
 * A polling loop meant to run off the main thread. Before each refresh it sleeps pollMs. It stops
 * when refresh() reports a paid product, when listener.done is set, when WAIT_MS has passed since
 * the start, or on interruption. It then clears inFlight and calls handle with code 0 on success,
 * or code 9 with a message in every other case.
 */
package app.ui;

import android.os.SystemClock;

import app.billing2.Pay2StoreManager;

/**
 * Pay2Store background work. Mode 4 runs while a payment is in flight: it asks the server every
 * pollMs, for at most WAIT_MS, until a product is paid or the payment's listener has its answer
 * from a payment return. It then reports the outcome through the manager's listener and lets the
 * next payment start the task again.
 */
public final class ManagerTask implements Runnable {

    public final Pay2StoreManager manager;
    public final int mode;

    public ManagerTask(Pay2StoreManager manager, int mode) {
        this.manager = manager;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            default: {
                // elapsedRealtime is monotonic, so changing the wall clock cannot stretch or cut
                // the wait.
                long end = SystemClock.elapsedRealtime() + Pay2StoreManager.WAIT_MS;
                boolean paid = false;
                while (!paid && !manager.listener.done.get() && SystemClock.elapsedRealtime() < end) {
                    try {
                        Thread.sleep(Pay2StoreManager.pollMs);
                    } catch (InterruptedException e) {
                        // An interruption ends the wait in the same way as a timeout and reports
                        // the not-completed error.
                        break;
                    }
                    paid = manager.refresh();
                }
                // Cleared before handle() runs, so inFlight already reads false inside the
                // listener's callback.
                manager.inFlight.set(false);
                if (paid) {
                    manager.listener.handle(0, null);
                } else {
                    manager.listener.handle(9, "The payment was not completed");
                }
            }
        }
    }
}
