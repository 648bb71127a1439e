/*
 * Stand-in for Firebase's startup defaults, under the name the app calls.
 */
package startupdefaults;

public final class StartupDefaults {

    public static final StartupDefaults DEFAULT = new StartupDefaults();

    private StartupDefaults() {
    }
}
