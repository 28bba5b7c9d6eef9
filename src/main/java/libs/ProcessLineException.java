package libs;

/**
 * A known-hosts line was read but could not be turned into an entry.
 */
public class ProcessLineException extends RuntimeException {

    public ProcessLineException(String message) {
        super(message);
    }

    public ProcessLineException(String message, Throwable cause) {
        super(message, cause);
    }
}
