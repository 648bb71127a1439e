/*
 * Turns a purchases query's boolean into a StoreRestoreCallback outcome: true calls onSuccess,
 * false fails with a fixed message.
 */
package app.callback;

import app.restore.StoreRestoreCallback;

/**
 * A Pay2Store purchases query's answer (mode 29, restore): a paid product restores, anything else
 * fails with its message.
 */
public final class ResultCallback {

    public final StoreRestoreCallback callback;
    public final int mode;

    public ResultCallback(StoreRestoreCallback callback, int mode) {
        this.callback = callback;
        this.mode = mode;
    }

    public void onResult(boolean paid) {
        if (paid) {
            callback.onSuccess();
        } else {
            callback.onFailure("No purchases to restore");
        }
    }

    /**
     * The error code is not used; only the message reaches the restore callback.
     */
    public void onError(int code, String message) {
        callback.onFailure(message);
    }
}
