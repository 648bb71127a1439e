/*
 * Makes sure only the first result for one payment is delivered, and delivers it on the main
 * thread through Worker.post.
 */
package app.result;

import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.PaymentCallback;
import app.ui.Worker;

/**
 * Hands one payment's result to its listener on the main thread, once: codes 0 (paid) and 6
 * (already paid) are a success, any other code an error with its message.
 */
public final class PaymentResultHandler {

    public final PaymentCallback listener;
    public final int mode;
    /** True once the listener has its result. */
    public final AtomicBoolean done = new AtomicBoolean(false);

    public PaymentResultHandler(PaymentCallback listener, int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    public void handle(int code, String message) {
        // getAndSet is atomic, so if two threads call handle at the same time, exactly one of them
        // sees false and goes on; every later call returns with no effect.
        if (done.getAndSet(true)) {
            return;
        }
        Worker.post(() -> {
            if (code == 0 || code == 6) {
                listener.onSuccess();
            } else {
                listener.onError(message);
            }
        });
    }
}
