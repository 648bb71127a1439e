/*
 * Builds an OpenHelper from the values gathered in an OpenHelperConfig.
 */
package storage;

import dbconfig.OpenHelperConfig;

/**
 * Makes database open helpers.
 */
public interface OpenHelperFactory {
    OpenHelper createOpenHelper(OpenHelperConfig config);
}
