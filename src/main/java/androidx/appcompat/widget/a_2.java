package androidx.appcompat.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * A repeating timer on the main looper: d(task) runs the task now and then once every period,
 * until e() stops it.
 */
public final class a_2 {

    public final long periodMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick;

    public a_2(long periodMs) {
        this.periodMs = periodMs;
    }

    /**
     * Starts running the task; a task already running is stopped first.
     */
    public final void d(Runnable task) {
        e();
        tick = new Runnable() {
            @Override
            public void run() {
                task.run();
                if (tick == this) {
                    handler.postDelayed(this, periodMs);
                }
            }
        };
        handler.post(tick);
    }

    public final void e() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }
}
