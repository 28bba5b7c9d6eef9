package libs;

/**
 * A wait that ran out of time, unchecked, carrying the original timeout as its cause.
 */
public class WrappedTimeoutException extends RuntimeException {

    public WrappedTimeoutException(Throwable cause) {
        super(cause);
    }
}
