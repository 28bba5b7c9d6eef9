package libs;

/**
 * Unchecked wrapper that carries another throwable as its cause and message.
 */
public class WrappedRuntimeException extends RuntimeException {

    public WrappedRuntimeException(Throwable cause) {
        super(cause);
    }
}
