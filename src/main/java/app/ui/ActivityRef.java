/*
 * Holds a MainActivity reference; MainInitTask hands one to the task list adapter as its listener.
 */
package app.ui;

import com.belromex.deviceinfo.ui.MainActivity;

public final class ActivityRef {
    
    public final MainActivity activity;

    public ActivityRef(MainActivity activity) {
        this.activity = activity;
    }

}
