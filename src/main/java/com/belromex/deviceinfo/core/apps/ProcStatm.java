/*
 * Loads /proc/<pid>/statm through TextFile and exposes its whitespace-separated values as fields.
 * The array is filled once the superclass constructor has read the content.
 */
package com.belromex.deviceinfo.core.apps;

import com.belromex.deviceinfo.core.Utils;

import java.io.IOException;

public final class ProcStatm extends TextFile {

    public final String[] fields = this.content.split("\\s+");

    private ProcStatm(String path) throws IOException {
        super(path);
    }

    public static ProcStatm load(int pid) throws IOException {
        return new ProcStatm(Utils.format("/proc/%d/statm", pid));
    }
}
