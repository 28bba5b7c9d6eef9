package libs;

/**
 * A key (for a cipher or a MAC, or one a client offers) could not be read or does not fit its
 * algorithm. It is an IllegalArgumentException, so it needs no declaring where a key is parsed,
 * and callers that expect an unreadable key catch it by name.
 */
public class UnreadableKeyException extends IllegalArgumentException {

    public UnreadableKeyException(java.lang.String message) {
        super(message);
    }

    public UnreadableKeyException(java.lang.String message, Throwable cause) {
        super(message, cause);
    }
}
