/*
 * Loads a process's /proc status file as a TextFile, with the path built from the pid, so pid 42
 * gives /proc/42/status.
 */
package com.belromex.deviceinfo.core.apps;

import com.belromex.deviceinfo.core.Utils;

import java.io.IOException;

public final class ProcStatus extends TextFile {

    private ProcStatus(String path) throws IOException {
        super(path);
    }

    public static ProcStatus load(int pid) throws IOException {
        return new ProcStatus(Utils.format("/proc/%d/status", pid));
    }
}
