/*
 * Scans /proc/meminfo line by line for the MemTotal entry and turns its kB figure into bytes.
 */
package com.belromex.deviceinfo.core.model;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the total memory from /proc/meminfo.
 */
public final class MemTotal {

    /**
     * The MemTotal line in bytes; the file gives kB, so "MemTotal: 2048 kB" gives 2097152.
     */
    public final long read() throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.startsWith("MemTotal:")) {
                    // Splitting on runs of whitespace puts the number at index 1; a value that is
                    // not a number throws NumberFormatException.
                    return Long.parseLong(line.split("\\s+")[1]) * 1024L;
                }
            }
        }
        // Reached only when the file ends without a MemTotal line.
        throw new IOException("No MemTotal in /proc/meminfo");
    }
}
