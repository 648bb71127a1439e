/*
 * Stand-in for Firebase's startup service, under the name the app calls.
 */
package startupservice;

public final class StartupService {
}
