/*
 * A BaseException built from either a message or a cause.
 */
package libs;

public final class TypedException extends BaseException {
    public TypedException(java.lang.String message) {
        super(message);
    }

    public TypedException(Throwable cause) {
        super(cause);
    }
}
