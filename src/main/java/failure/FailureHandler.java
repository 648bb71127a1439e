/*
 * handle returns a recovered value or throws the FailureException onward.
 */
package failure;

/**
 * Recovers from a failure, or rethrows it.
 */
public interface FailureHandler {
    Object handle(FailureException failure) throws FailureException;
}
