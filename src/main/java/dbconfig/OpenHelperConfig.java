/*
 * A plain mutable holder passed to OpenHelperFactory.createOpenHelper; its first three fields are
 * untyped Objects.
 */
package dbconfig;

/**
 * What an open helper is made with.
 */
public final class OpenHelperConfig {
    public Object context;
    public Object name;
    public Object callback;
    public boolean useNoBackupDirectory;
}
