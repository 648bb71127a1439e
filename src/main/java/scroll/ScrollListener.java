/*
 * Both callbacks take the current position with offset and range values; onScrollLimit also gets
 * atStart to tell which end was reached.
 */
package scroll;

/**
 * Told of scroll progress and of reaching either end.
 */
public interface ScrollListener {
    void onScrollProgress(int currentPosition, int scrollOffset, int scrollRange, int extentRange);

    void onScrollLimit(int currentPosition, int scrollOffset, int scrollRange, boolean atStart);
}
