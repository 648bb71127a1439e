/*
 * A single-method source of the current time in milliseconds. Each implementation chooses its
 * clock.
 */
package clock;

/**
 * A source of the current time.
 */
public interface WallClock {
    long currentTimeMillis();
}
