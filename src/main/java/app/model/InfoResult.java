/*
 * Carries the exception a poller met when it failed to read its source.
 */
package app.model;

/**
 * What a poller reports when it can't read its source.
 */
public final class InfoResult {

    public final Exception error;

    public InfoResult(Exception error) {
        this.error = error;
    }
}
