/*
 * Wraps a file path together with its full text, which is read eagerly in the constructor so that
 * subclasses can parse content in their own field initializers. readFile can also be used on its
 * own to load any text file as one string.
 */
package com.belromex.deviceinfo.core.apps;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class TextFile extends File {

    public final String content;

    protected TextFile(String path) throws IOException {
        super(path);
        content = readFile(path);
    }

    static String readFile(String path) throws IOException {
        BufferedReader reader = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            String seperator = "";
            // Lines are joined with "\n" only between them, so the result has no trailing newline
            // and an empty file yields "".
            while (line != null) {
                stringBuilder.append(seperator).append(line);
                seperator = "\n";
                line = reader.readLine();
            }
            String result = stringBuilder.toString();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            return result;
        } catch (Throwable th) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                }
            }
            throw th;
        }
    }

    @Override
    public long length() {
        return this.content.length();
    }
}
