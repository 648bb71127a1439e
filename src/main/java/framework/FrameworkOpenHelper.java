/*
 * Holds, as final fields, the four values an OpenHelper is made with: the context, the database
 * name, a TelephonyHelper as the callback, and whether to use the no-backup directory, each kept
 * exactly as it was given.
 */
package framework;

import android.content.Context;

import storage.OpenHelper;
import telephony.TelephonyHelper;

/**
 * An open helper on the framework's SQLite.
 */
public final class FrameworkOpenHelper implements OpenHelper {
    public final Context context;
    public final String name;
    public final TelephonyHelper callback;
    public final boolean useNoBackupDirectory;

    public FrameworkOpenHelper(Context context, String name, TelephonyHelper callback, boolean useNoBackupDirectory) {
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.useNoBackupDirectory = useNoBackupDirectory;
    }
}
