package libs;

import exceptions.ReadOnlyException;

import java.io.EOFException;
import java.io.IOException;

/**
 * Log helpers for the network file systems, and static helpers that always throw, one per kind
 * of failure; a call to a thrower is followed by "throw null" or a return it never reaches.
 */
public final class Errors {

    /** The name service an HTTP client uses when none is set: the platform's own. */
    public static final Errors SYSTEM = new Errors((byte) 0);

    public final int id;

    public Errors(byte id) {
        this.id = id;
    }

    // Log helpers.

    public static void d(java.lang.String tag, java.lang.String message) {
        AppLog.debugTagged(tag, message);
    }

    public static void i(java.lang.String tag, java.lang.String message) {
        AppLog.infoTagged(tag, message);
    }

    public static void e(java.lang.String tag, java.lang.String message) {
        AppLog.errorTagged(tag, message);
    }

    /**
     * Logs prefix followed by value, as in "IP > 10.0.0.2".
     */
    public static void info(java.lang.String tag, java.lang.String prefix, java.lang.Object value) {
        AppLog.infoTagged(tag, prefix + value);
    }

    /**
     * Logs an error under tag and the operation's short name.
     */
    public static void error(java.lang.String tag, java.lang.String operation, java.lang.String message) {
        AppLog.errorFormat(tag, operation, message);
    }

    /**
     * Logs an error's stack trace under tag and the operation's short name.
     */
    public static void exception(java.lang.String tag, java.lang.String operation, Throwable error) {
        AppLog.errorFormat(tag, operation, StringUtils2.getStackTraceString(error));
    }

    /**
     * Logs prefix followed by count.
     */
    public static void logCount(long count, java.lang.String prefix) {
        AppLog.errorDefault(prefix + count);
    }

    /**
     * The error's message, or its toString when it has none.
     */
    public static java.lang.String message(Throwable error) {
        return StringUtils2.getErrorMessage(error);
    }

    // Throwers.

    /**
     * Throws an IllegalStateException with message: the object is not in a state for the call.
     */
    public static void illegalState(java.lang.String message) {
        throw new IllegalStateException(message);
    }

    // Other names of illegalState.
    public static void fail(java.lang.String message) { illegalState(message); }
    public static void fail(java.lang.CharSequence message) { illegalState(message.toString()); }
    public static void failWith(java.lang.String message) { illegalState(message); }
    public static void failWithBlock(java.lang.String message) { illegalState(message); }
    public static void stateError(java.lang.String message) { illegalState(message); }
    public static void fatal(java.lang.String message) { illegalState(message); }
    public static void report(java.lang.String message) { illegalState(message); }
    public static void reportError(java.lang.String message) { illegalState(message); }
    public static void error(java.lang.String message) { illegalState(message); }

    /**
     * Throws an IllegalStateException caused by cause, with the cause's description as message.
     */
    public static void illegalState(Throwable cause) {
        throw new IllegalStateException(cause);
    }

    // Another name of illegalState(Throwable).
    public static void reportError(Throwable cause) { illegalState(cause); }

    /**
     * Throws an IllegalStateException with no message.
     */
    public static void illegalState() {
        throw new IllegalStateException();
    }

    // Other names of illegalState().
    public static void fail() { illegalState(); }
    public static void invalidState() { illegalState(); }
    public static void throwIllegalState() { illegalState(); }

    /**
     * Throws an IllegalStateException whose message is prefix followed by value, as in
     * "Unsupported algorithm: MD2".
     */
    public static void fail(java.lang.Object value, java.lang.String prefix) {
        illegalState(prefix + value);
    }

    /**
     * Throws an IllegalStateException whose message is a, value and b joined.
     */
    public static void fail(java.lang.String a, java.lang.Object value, java.lang.String b) {
        illegalState(a + value + b);
    }

    /**
     * Throws an IllegalStateException for a state the code never expects, as in "Nothing to play".
     */
    public static void nothingToPlay() {
        illegalState("Nothing to play");
    }

    /**
     * Throws an IllegalArgumentException with message.
     */
    public static void illegalArgument(java.lang.String message) {
        throw new IllegalArgumentException(message);
    }

    // Other names of illegalArgument.
    public static void argError(java.lang.String message) { illegalArgument(message); }
    public static void invalid(java.lang.String message) { illegalArgument(message); }
    public static void raise(java.lang.String message) { illegalArgument(message); }
    public static void outputLengthError(java.lang.String message) { illegalArgument(message); }

    /**
     * Throws an IllegalArgumentException with no message.
     */
    public static void invalidArgument() {
        throw new IllegalArgumentException();
    }

    // Other names of invalidArgument.
    public static void throwIllegalArgument() { invalidArgument(); }
    public static void invalidValue() { invalidArgument(); }
    public static void reportInvalid() { invalidArgument(); }

    /**
     * Throws an IllegalArgumentException whose message is prefix followed by value.
     */
    public static void throwWith(java.lang.Object value, java.lang.String prefix) {
        illegalArgument(prefix + value);
    }

    // Other name of throwWith.
    public static void invalidList(java.lang.Object value, java.lang.String prefix) { throwWith(value, prefix); }

    /**
     * Throws an IllegalArgumentException whose message is the four parts joined.
     */
    public static void raise(java.lang.String a, java.lang.Object b, java.lang.String c, java.lang.Object d) {
        illegalArgument(a + b + c + d);
    }

    /**
     * Throws an IllegalArgumentException whose message is the three parts joined.
     */
    public static void raise(java.lang.String a, java.lang.Object b, java.lang.String c) {
        illegalArgument(a + b + c);
    }

    /**
     * Throws an ArithmeticException: the value has no inverse.
     */
    public static void notInvertible() {
        throw new ArithmeticException("Not invertible");
    }

    /**
     * Throws an UnsupportedOperationException.
     */
    public static void unsupported() {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws error wrapped in a RuntimeException.
     */
    public static void propagate(Throwable error) {
        throw new RuntimeException(error);
    }

    // Other names of propagate.
    public static void log(Throwable error) { propagate(error); }
    public static void handle(Throwable error) { propagate(error); }
    public static void logException(Throwable error) { propagate(error); }
    public static void report(Throwable error) { propagate(error); }
    public static void fail(Throwable error) { propagate(error); }

    /**
     * Throws a RuntimeException with message and cause.
     */
    public static void report(java.lang.String message, Throwable error) {
        throw new RuntimeException(message, error);
    }

    /**
     * Throws an IOException with message.
     */
    public static void ioError(java.lang.String message) {
        throw sneaky(new IOException(message));
    }

    // Other name of ioError.
    public static void warn(java.lang.String message) { ioError(message); }

    /**
     * Throws an UnauthorizedException: a location has no sign-in (token or key) stored yet, so
     * the browser offers its sign-in.
     */
    public static void unauthorized() {
        throw sneaky(new exceptions.UnauthorizedException());
    }

    /**
     * Throws an IOException with no message.
     */
    public static void warn() {
        throw sneaky(new IOException());
    }

    /**
     * Throws an IOException whose message is a, value and b joined, as in
     * "Mandatory name attribute missing".
     */
    public static void ioError(java.lang.String a, java.lang.Object value, java.lang.String b) {
        ioError(a + value + b);
    }

    /**
     * Throws an IOException whose message is prefix followed by index.
     */
    public static void throwIndexTooLarge(int index, java.lang.String prefix) {
        ioError(prefix + index);
    }

    /**
     * Throws an IOException for a character a parser did not expect, as in
     * "Colon expected, not 'x'".
     */
    public static void unexpectedChar(char c, java.lang.String prefix) {
        ioError(prefix + c + "'");
    }

    /**
     * Throws an IOException for an XMP error with its code, such as 4 for a bad parameter.
     */
    public static void xmpError(int code, java.lang.String message) {
        ioError(message + " (XMP error " + code + ")");
    }

    /**
     * Throws an EOFException: the stream ended early.
     */
    public static void endOfStream() {
        throw sneaky(new EOFException());
    }

    /**
     * Throws an EOFException for a short read of limit bytes with remaining still missing.
     */
    public static void truncated(long limit, long remaining) {
        throw sneaky(new EOFException("Expected " + limit + " bytes, " + remaining + " missing"));
    }

    /**
     * Throws a ReadOnlyException: the target cannot be written.
     */
    public static void onReadOnly() {
        throw sneaky(new ReadOnlyException("Read-only"));
    }

    /**
     * The cast to T is erased, so a checked exception escapes without a throws clause. It never
     * returns; the RuntimeException return type only lets callers write "throw sneaky(e)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
