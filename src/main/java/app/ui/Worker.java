/*
 * One class with two roles, chosen by the constructor. The dialog methods cast target to
 * DialogParams and execute casts it to ExecutorService, so calling a method of the other role
 * throws ClassCastException. The static helpers belong to neither role. post and postDelayed
 * create a new main-looper Handler on each call.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Either a dialog builder, whose target holds the DialogParams, or a background executor, whose
 * target holds the ExecutorService. The statics post work to the main thread.
 */
public final class Worker {

    /** DialogParams for a builder, ExecutorService for an executor. */
    public Object target;

    /**
     * A dialog builder.
     */
    public Worker(Context context) {
        this.target = new DialogParams(context);
    }

    /**
     * A single-thread executor; 7 is the only mode.
     */
    public Worker(int mode) {
        // The mode argument is not read, so every such Worker gets a new single-thread executor.
        this.target = Executors.newSingleThreadExecutor();
    }

    /**
     * Sets the positive button.
     */
    public final void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        DialogParams params = (DialogParams) target;
        params.positiveText = text;
        params.positiveListener = listener;
    }

    /**
     * Builds the dialog from the parameters.
     */
    public final AppDialog create() {
        // Reads the params as they are at call time, so each create() builds a new dialog and one
        // builder can produce several.
        DialogParams params = (DialogParams) target;
        AlertDialog.Builder builder = new AlertDialog.Builder(params.context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setView(params.view)
                .setCancelable(params.cancelable)
                .setPositiveButton(params.positiveText, params.positiveListener)
                .setNegativeButton(params.negativeText, null)
                .setNeutralButton(params.neutralText, params.neutralListener);
        if (params.items != null) {
            builder.setItems(params.items, params.itemsListener);
        }
        return new AppDialog(builder.create());
    }

    /**
     * Runs the task on the executor. One that was shut down, or dropped, is replaced first.
     */
    public final void execute(Runnable task) {
        ExecutorService service = (ExecutorService) target;
        // target is public and may be nulled or shut down from outside. Either way, a fresh
        // executor replaces it. Tasks already queued on the old executor stay there.
        if (service == null || service.isShutdown()) {
            service = Executors.newSingleThreadExecutor();
            target = service;
        }
        service.execute(task);
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    /**
     * Runs the task on the activity's UI thread.
     */
    public static void runOnUiThread(Activity activity, Runnable task) {
        // Activity.runOnUiThread runs the task at once when already on the UI thread. Otherwise it
        // posts the task.
        activity.runOnUiThread(task);
    }
}
