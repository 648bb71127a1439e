/*
 * A Runnable for a worker thread: it calls the manager's synchronous refresh, then posts the paid
 * flag to the ResultCallback through Worker.post.
 */
package app.background;

import app.billing2.Pay2StoreManager;
import app.callback.ResultCallback;
import app.ui.Worker;

/**
 * Pay2Store work off the main thread. Mode 12 asks the server for the user's purchases and
 * answers on the main thread.
 */
public final class BackgroundTask implements Runnable {

    public final int mode;
    public final Pay2StoreManager manager;
    public final String userId;
    public final ResultCallback callback;
    public final boolean flag;

    public BackgroundTask(int mode, Pay2StoreManager manager, String userId, ResultCallback callback, boolean flag) {
        this.mode = mode;
        this.manager = manager;
        this.userId = userId;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Every mode takes the default branch, so every instance runs the purchases query.
        switch (mode) {
            default: {
                boolean paid = manager.refresh();
                // The result is held in a local that does not change, so the posted lambda can
                // capture it.
                Worker.post(() -> callback.onResult(paid));
            }
        }
    }
}
