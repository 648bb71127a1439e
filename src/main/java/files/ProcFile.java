/*
 * Reads a whole file by path as UTF-8 text. read turns any IOException or RuntimeException into a
 * string that starts with "Error: ", so callers always get text back and can tell an error only by
 * its content.
 */
package files;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A text file under /proc.
 */
public final class ProcFile {

    public final String path;

    public ProcFile(String path) {
        this.path = path;
    }

    /**
     * The file's text, or the error when it can't be read.
     */
    public CharSequence read() {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return "Error: " + e;
        }
    }
}
