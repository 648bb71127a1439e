/*
 * Stand-in for Play Core's service task: runs a review call on the connection's handler.
 */
package app.playcore;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class ServiceTask implements Runnable {

    public final ServiceConnectionManager connection;
    public final ReviewRequestCall call;

    public ServiceTask(ServiceConnectionManager connection, TaskCompletionSource source,
            TaskCompletionSource sameSource, ReviewRequestCall call) {
        this.connection = connection;
        this.call = call;
    }

    @Override
    public void run() {
        call.run();
    }
}
