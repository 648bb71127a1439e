/*
 * Paired notifications around one task load: onStarted first, then onFinished.
 */
package app.callbacks;

/**
 * Told when a task load starts and when it has finished.
 */
public interface TasksCallback {
    void onStarted();

    void onFinished();
}
