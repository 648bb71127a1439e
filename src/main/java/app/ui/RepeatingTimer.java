/*
 * Runs a task on the main thread right away, then again after each periodMs delay. It reschedules
 * after every run, so the period counts from the end of one run to the start of the next. Only one
 * task runs per timer.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * A repeating timer on the main looper: start(task) runs the task now and then once every period,
 * until stop() stops it.
 */
public final class RepeatingTimer {

    public final long periodMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick;

    public RepeatingTimer(long periodMs) {
        this.periodMs = periodMs;
    }

    /**
     * Starts running the task; a task already running is stopped first.
     */
    public final void start(Runnable task) {
        stop();
        tick = new Runnable() {
            @Override
            public void run() {
                task.run();
                // A run that has already begun only reschedules if it is still the current tick.
                // This means a stop() or start() made during task.run() ends the old chain.
                if (tick == this) {
                    handler.postDelayed(this, periodMs);
                }
            }
        };
        handler.post(tick);
    }

    public final void stop() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }
}
