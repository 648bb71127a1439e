/*
 * A checked exception that carries only a message; FailureHandler.handle takes it and may rethrow
 * it.
 */
package failure;

/**
 * A failure handed to a FailureHandler.
 */
public class FailureException extends Exception {
    public FailureException(String message) {
        super(message);
    }
}
