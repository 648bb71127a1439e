package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Either a dialog builder, whose d holds the g_2 parameters, or a background executor, whose d
 * holds the ExecutorService. The statics post work to the main thread.
 */
public final class k_2 {

    /** g_2 for a builder, ExecutorService for an executor. */
    public Object d;

    /**
     * A dialog builder.
     */
    public k_2(Context context) {
        this.d = new g_2(context);
    }

    /**
     * A single-thread executor; 7 is the only mode.
     */
    public k_2(int mode) {
        this.d = Executors.newSingleThreadExecutor();
    }

    /**
     * Sets the positive button.
     */
    public final void x(CharSequence text, DialogInterface.OnClickListener listener) {
        g_2 params = (g_2) d;
        params.g = text;
        params.h = listener;
    }

    /**
     * Builds the dialog from the parameters.
     */
    public final l_2 l() {
        g_2 params = (g_2) d;
        AlertDialog.Builder builder = new AlertDialog.Builder(params.a)
                .setTitle(params.d)
                .setMessage(params.f)
                .setView(params.q)
                .setCancelable(params.l)
                .setPositiveButton(params.g, params.h)
                .setNegativeButton(params.i, null)
                .setNeutralButton(params.j, params.k);
        if (params.n != null) {
            builder.setItems(params.n, params.p);
        }
        return new l_2(builder.create());
    }

    /**
     * Runs the task on the executor. One that was shut down, or dropped, is replaced first.
     */
    public final void k(Runnable task) {
        ExecutorService service = (ExecutorService) d;
        if (service == null || service.isShutdown()) {
            service = Executors.newSingleThreadExecutor();
            d = service;
        }
        service.execute(task);
    }

    public static void q(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void r(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    /**
     * Runs the task on the activity's UI thread.
     */
    public static void p(Activity activity, Runnable task) {
        activity.runOnUiThread(task);
    }
}
