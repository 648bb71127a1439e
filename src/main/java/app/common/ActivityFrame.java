/*
 * Lists /proc on a worker thread. readableFiles scans one directory level and keeps the regular
 * files it can read, sorted by name. The resulting names are added to the spinner's adapter on the
 * UI thread through Worker.runOnUiThread.
 */
package app.common;

import android.widget.ArrayAdapter;

import com.belromex.deviceinfo.ui.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.Worker;

/**
 * Executor work for the proc tab. Mode 18 fills the spinner with the readable files directly
 * under /proc, sorted, adding them on the UI thread.
 */
public final class ActivityFrame implements Runnable {

    public final int mode;
    public final MainActivity activity;
    public final ArrayAdapter<String> adapter;
    public final boolean flag;

    public ActivityFrame(int mode, MainActivity activity, ArrayAdapter<String> adapter, boolean flag) {
        this.mode = mode;
        this.activity = activity;
        this.adapter = adapter;
        this.flag = flag;
    }

    /**
     * The names of the readable regular files in the folder, sorted.
     */
    public static List<String> readableFiles(File folder) {
        List<String> names = new ArrayList<>();
        File[] files = folder.listFiles();
        // listFiles returns null when the folder cannot be listed, which gives an empty list
        // rather than an exception.
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.canRead()) {
                    names.add(file.getName());
                }
            }
        }
        // Natural String order, which is case-sensitive, e.g. "cpuinfo" sorts before "meminfo".
        Collections.sort(names);
        return names;
    }

    @Override
    public final void run() {
        switch (mode) {
            default: {
                List<String> names = readableFiles(new File("/proc"));
                // Adapters must be changed on the UI thread, so only the finished list is handed
                // over.
                Worker.runOnUiThread(activity, () -> adapter.addAll(names));
            }
        }
    }
}
