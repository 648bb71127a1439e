/*
 * writeToLog takes a timestamp with each message; getLogAsString returns the whole kept log.
 */
package logging;

/**
 * Keeps log lines.
 */
public interface LogStore {
    void writeToLog(long timestamp, String message);

    String getLogAsString();
}
