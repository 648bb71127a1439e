package monitor;

import androidx.appcompat.widget.a_2;

/**
 * Polls a source on the main looper at a period. A new period restarts the timer; once closed,
 * it no longer starts.
 */
public abstract class NetworkPoller implements Runnable {

    public final Object listener;
    public a_2 timer;
    public boolean closed;

    protected NetworkPoller(Object listener) {
        this.listener = listener;
    }

    /**
     * Runs poll() now and then every periodMs.
     */
    public void start(int periodMs) {
        if (closed) {
            return;
        }
        if (timer != null) {
            timer.e();
        }
        timer = new a_2(periodMs);
        timer.d(this);
    }

    public void setDelay(int periodMs) {
        start(periodMs);
    }

    @Override
    public final void run() {
        if (!closed) {
            poll();
        }
    }

    protected abstract void poll();
}
