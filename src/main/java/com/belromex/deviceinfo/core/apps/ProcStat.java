/*
 * Loads /proc/<pid>/stat as text and splits it on runs of whitespace. The field initializer runs
 * only after the superclass constructor has read content, so the text is already there.
 */
package com.belromex.deviceinfo.core.apps;

import com.belromex.deviceinfo.core.Utils;

import java.io.IOException;

public final class ProcStat extends TextFile {

    public final String[] fields = this.content.split("\\s+");

    private ProcStat(String path) throws IOException {
        super(path);
    }

    public static ProcStat load(int pid) throws IOException {
        return new ProcStat(Utils.format("/proc/%d/stat", pid));
    }
}
