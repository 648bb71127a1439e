/*
 * Ends processes in one of two ways: a forced stop kills the given pid directly, while a normal
 * stop asks ActivityManager to end the background processes of the package that the process name
 * belongs to.
 */
package app.process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.belromex.deviceinfo.App;

/**
 * Stops processes: a stop asks the system to end the app's background processes, a forced stop
 * kills the process itself.
 */
public final class ProcessControl {

    private ProcessControl() {
    }

    /**
     * True when the request was made. A process name such as "com.app:remote" stops the package
     * "com.app".
     */
    public static boolean stop(String name, int pid, boolean force) {
        try {
            if (force) {
                Process.killProcess(pid);
            } else {
                ActivityManager manager = (ActivityManager) App.getContext().getSystemService(Context.ACTIVITY_SERVICE);
                // Everything from the first colon on is dropped, so "com.app:remote" targets
                // "com.app"; a name without a colon is used whole.
                manager.killBackgroundProcesses(name.split(":")[0]);
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
