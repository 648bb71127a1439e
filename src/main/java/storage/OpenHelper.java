package storage;

/**
 * Opens a database.
 */
public interface OpenHelper {
}
