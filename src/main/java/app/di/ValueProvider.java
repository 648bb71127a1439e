package app.di;

/**
 * Supplies a value on demand.
 */
public interface ValueProvider {
    Object get();
}
