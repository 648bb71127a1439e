package app.ui;

import app.billing2.Pay2StoreManager;

/**
 * Pay2Store background work. Mode 4 asks the server for the payment's outcome, reports it
 * through the manager's listener and lets the next payment start the task again.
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
                boolean paid = manager.refresh();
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
