/*
 * Subclasses supply poll. run is final and skips poll once closed is set, and start replaces any
 * running timer with a new RepeatingTimer at the given period; setDelay simply calls start, so
 * changing the period restarts the timer.
 */
package monitor;

import app.ui.RepeatingTimer;

/**
 * Polls a source on the main looper at a period. A new period restarts the timer; once closed,
 * it no longer starts. A poller the screen has replaced with a new one stops, so two never drive
 * the same views.
 */
public abstract class NetworkPoller implements Runnable {

    public final Object listener;
    public RepeatingTimer timer;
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
            // Stopping the old timer first keeps two timers from calling run at the same time.
            timer.stop();
        }
        timer = new RepeatingTimer(periodMs);
        timer.start(this);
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

    /**
     * Stops the timer when the screen's poller is another one; true then.
     */
    protected final boolean replacedBy(NetworkPoller current) {
        if (current == this) {
            return false;
        }
        // Only the timer stops; closed stays false.
        timer.stop();
        return true;
    }

    protected abstract void poll();
}
