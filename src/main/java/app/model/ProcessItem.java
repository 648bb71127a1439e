/*
 * An immutable record of one process for the tasks list. TasksAdapter binds the label, pid and
 * memory to each row and adds the name and packageName to the info text.
 */
package app.model;

/**
 * One row of the tasks list: a running process.
 */
public final class ProcessItem {

    public final CharSequence label;
    /**
     * Shown in the row and used as the target of a forced stop.
     */
    public final int pid;
    /** The process name (its command line). */
    public final String name;
    /** The app package that runs it, or null when none is known. */
    public final String packageName;
    /** Resident memory in bytes. */
    public final long memory;

    public ProcessItem(CharSequence label, int pid, String name, String packageName, long memory) {
        this.label = label;
        this.pid = pid;
        this.name = name;
        this.packageName = packageName;
        this.memory = memory;
    }

    public CharSequence getLabel() {
        return label;
    }
}
