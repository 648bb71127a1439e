/*
 * Stand-in for Firebase's startup component, under the name the app calls: holds the container
 * of startup services.
 */
package startup;

public final class StartupComponent {

    public final StartupContainer container = new StartupContainer();
}
