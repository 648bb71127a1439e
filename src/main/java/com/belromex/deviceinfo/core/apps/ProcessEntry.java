/*
 * Snapshots one process from /proc by reading its stat, statm and status files and its command
 * line at construction. It can also turn every numeric /proc directory into such a snapshot. A
 * process whose files cannot be read is skipped rather than failing the whole listing. OOM values
 * are reread from /proc on each getter call instead of being cached. A separate static check
 * reports whether /proc is mounted with a hidepid option.
 */
package com.belromex.deviceinfo.core.apps;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.belromex.deviceinfo.core.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ProcessEntry {

    private final String cmdline;
    private final int pid;
    private ProcStat stat;
    private ProcStatm statm;
    private ProcStatus status;

    /**
     * Stat must be loaded before the command line, because readCmdline falls back to stat.fields.
     * Any IOException from these loads aborts construction.
     */
    private ProcessEntry(int pid) throws IOException {
        this.pid = pid;
        this.stat = ProcStat.load(this.pid);
        this.statm = ProcStatm.load(this.pid);
        this.status = ProcStatus.load(this.pid);
        this.cmdline = readCmdline(this.pid);
    }

    private String readCmdline(int pid) throws IOException {
        String cmdline = null;
        try {
            // Arguments in /proc/<pid>/cmdline are NUL-separated, so they become spaces;
            // "app\0--flag\0" turns into "app --flag". A read failure leaves cmdline null, which
            // triggers the fallback below.
            cmdline = TextFile.readFile(Utils.format("/proc/%d/cmdline", pid)).replace('\0', ' ').trim();
        } catch (IOException ignored) {
        }
        if (TextUtils.isEmpty(cmdline)) {
            // Fall back to the process name from /proc/<pid>/stat
            try {
                // fields[1] holds the name in parentheses, so "(kthreadd)" becomes "kthreadd". A
                // missing stat or too few fields is rethrown as an IOException.
                return this.stat.fields[1].replace("(", "").replace(")", "");
            } catch (Exception e) {
                throw new IOException(Utils.format("Error reading /proc/%d/stat", pid));
            }
        }
        return cmdline;
    }

    private String readProcFile(String str) throws IOException {
        return TextFile.readFile(Utils.format("/proc/%d/%s", this.pid, str));
    }

    /**
     * Only directories whose names parse as integers are taken as processes; names such as "self"
     * fail parseInt and are skipped.
     */
    public static List<ProcessEntry> listProcesses() {
        List<ProcessEntry> entries = new ArrayList<>();
        for (File file : new File("/proc").listFiles()) {
            if (file.isDirectory()) {
                int pid;
                try {
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException ignored) {
                    continue;
                }
                try {
                    entries.add(new ProcessEntry(pid));
                } catch (IOException ignored) {
                }
            }
        }
        return entries;
    }

    public static boolean isProcRestricted() {
        boolean hidden = false;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/mounts"));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                String[] fields = line.split("\\s+");
                // The first six-field line whose mount point is /proc decides the result. If its
                // options field at index 3 contains hidepid=1 or hidepid=2 the method returns
                // true, otherwise false, without reading further lines.
                if (fields.length == 6 && fields[1].equals("/proc")) {
                    if (fields[3].contains("hidepid=1") || fields[3].contains("hidepid=2")) {
                        hidden = true;
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException ignored) {
                            }
                        }
                        return hidden;
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ignored) {
                        }
                    }
                    return hidden;
                }
            }
        } catch (IOException e) {
            Log.d(ContentValues.TAG, "Error reading /proc/mounts. Checking if UID 'readproc' exists.");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached only when /proc/mounts cannot be read or has no /proc entry. The result then
        // depends on whether the UID looked up for "readproc" equals 3009.
        return android.os.Process.getUidForName("readproc") == 3009;
    }

    public final String getCmdline() {
        return this.cmdline;
    }

    public final int getPid() {
        return this.pid;
    }

    public final ProcStat getStat() {
        return this.stat;
    }

    public final ProcStatm getStatm() {
        return this.statm;
    }

    public final ProcStatus getStatus() {
        return this.status;
    }

    /**
     * Each call rereads the file, and content that is not an integer throws NumberFormatException.
     */
    public final int getOomScore() throws IOException {
        return Integer.parseInt(readProcFile("oom_score"));
    }

    public final int getOomAdj() throws IOException {
        return Integer.parseInt(readProcFile("oom_adj"));
    }

    public final int getOomScoreAdj() throws IOException {
        return Integer.parseInt(readProcFile("oom_score_adj"));
    }
}
