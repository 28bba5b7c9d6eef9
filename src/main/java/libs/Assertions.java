package libs;

import java.io.EOFException;

/**
 * Static helpers that fail, report or rethrow where the code meets a state it cannot go on from.
 */
public final class Assertions {

    private Assertions() {
    }

    /** Fails with an IllegalStateException. */
    public static void fail() {
        throw new IllegalStateException();
    }

    /** Fails with an IllegalStateException carrying the message. */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    /** Fails with an IllegalStateException whose cause is the error. */
    public static void fail(Throwable cause) {
        throw new IllegalStateException(cause);
    }

    /** Logs the error; the caller goes on. */
    public static void report(Throwable error) {
        AppLog.errorThrowableDefault(error);
    }

    /** Logs the value after the label. */
    public static void report(int value, String label) {
        AppLog.debugDefault(label + value);
    }

    /** Same as {@link #report(Throwable)}. */
    public static void reportError(Throwable error) {
        report(error);
    }

    /** Logs the error with the message. */
    public static void logError(String message, Throwable error) {
        AppLog.errorWithThrowable("Assertions", message, error);
    }

    /** Throws the error as it is, even a checked one the caller does not declare. */
    public static void rethrow(Throwable error) {
        Assertions.<RuntimeException>throwUnchecked(error);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable error) throws T {
        throw (T) error;
    }

    /** The end of the input came before the value read. */
    public static void throwEof() throws EOFException {
        throw new EOFException();
    }

    public static void throwNpe(String message) {
        throw new NullPointerException(message);
    }
}
