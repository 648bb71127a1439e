/*
 * A contract for an object that releases what it holds when dispose() is called.
 */
package cleanup;

/**
 * Holds something to release.
 */
public interface Disposable {
    void dispose();
}
