/*
 * A single callback that gets true for foreground and false for background.
 */
package app.lifecycle;

/**
 * Told when the app moves between foreground and background.
 */
public interface StateListener {
    void onStateChanged(boolean foreground);
}
