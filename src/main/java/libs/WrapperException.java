package libs;

/**
 * Carries either a message or a wrapped cause, both passed unchanged to BaseException.
 */
public final class WrapperException extends BaseException {

    /**
     * Constructs an instance of
     * <code>WrapperException</code> with the specified detail message.
     *
     * @param msg the detail message.
     */
    public WrapperException(java.lang.String msg) {
        super(msg);
    }

    /**
     * Constructs an instance of
     * <code>WrapperException</code> with a wrapped exception as the
     * inner.
     *
     * @param e the {@link Throwable} to wrap
     */
    public WrapperException(Throwable e) {
        super(e);
    }
}
