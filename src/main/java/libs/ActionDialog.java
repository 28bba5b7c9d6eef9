package libs;

/**
 * Reports the failures of the fingerprint modules that the application sets up at start to the
 * app log. The kind tells the reporters apart in the log.
 */
public final class ActionDialog implements ErrorReporter {
    public final byte kind;

    public ActionDialog(byte kind) {
        this.kind = kind;
    }

    /**
     * Logs the message with the throwable under the tag "REPRINT".
     */
    public void report(String message, Throwable error) {
        AppLog.errorWithThrowable("REPRINT", message + " (" + kind + ")", error);
    }
}
