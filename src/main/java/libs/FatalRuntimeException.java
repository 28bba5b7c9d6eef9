/*
 * An abstract unchecked exception that only passes a message to RuntimeException.
 */
package libs;

public abstract class FatalRuntimeException extends RuntimeException {
    public FatalRuntimeException(final String message) {
        super(message);
    }
}
