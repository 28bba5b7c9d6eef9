package libs;

/**
 * A volume's cipher setup failed: an unsupported IV or version, or a cipher or MAC that the
 * platform lacks. Carries either a message or a wrapped cause.
 */
public final class IvException extends BaseException {

    public IvException(java.lang.String message) {
        super(message);
    }

    public IvException(Throwable cause) {
        super(cause);
    }
}
