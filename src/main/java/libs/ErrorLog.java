package libs;

import com.fenbemex.AppImpl;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.spec.InvalidKeySpecException;
import java.util.NoSuchElementException;
import java.util.function.Function;

/**
 * Static helpers that always throw, one per kind of failure; a call is followed by "throw null"
 * or a return the helper never reaches. An instance is a small function picked by its id.
 */
public final class ErrorLog implements Function, Action4 {
    public final int id;

    public ErrorLog(byte id) {
        this.id = id;
    }

    /**
     * Ids 18, 19 and 20 give the three parts of a read result (an ItemPartition): its items, its
     * extra items and its messages, for joining many results into one. Id 21 gives a tokenizer
     * rule's regex as one capturing group, so the group that matched tells the rule; id 22 gives
     * the rule's token type.
     */
    @Override
    public java.lang.Object apply(java.lang.Object value) {
        switch (this.id) {
            case 18:
                return ((ItemPartition) value).firstList;
            case 19:
                return ((ItemPartition) value).secondList;
            case 20:
                return ((ItemPartition) value).combined;
            case 21:
                return "(" + ((PatternHolder) value).pattern.pattern() + ")";
            case 22:
                return ((PatternHolder) value).tag;
            default:
                throw new UnsupportedOperationException("ErrorLog " + this.id + " is no function");
        }
    }

    /**
     * Id 13 is told when the metadata editor opened from the player has saved: the playing
     * item's artwork and media-session details are read again.
     */
    @Override
    public void execute() {
        if (this.id != 13) {
            throw new UnsupportedOperationException("ErrorLog " + this.id + " is no action");
        }
        PlaybackController controller = AppImpl.piHelper;
        if (controller != null && controller.currentItem != null) {
            controller.updateMetadata();
        }
    }

    /**
     * Throws an IOException with message; it never returns.
     */
    public static void throwIo(java.lang.String message) {
        throw sneaky(new IOException(message));
    }

    // Other names of throwIo.
    public static void ioError(java.lang.String message) { throwIo(message); }
    public static void log(java.lang.String message) { throwIo(message); }
    public static void error(java.lang.String message) { throwIo(message); }
    public static void warn(java.lang.String message) { throwIo(message); }
    public static void raise(java.lang.String message) { throwIo(message); }
    public static void report(java.lang.String message) { throwIo(message); }
    public static void formatError(java.lang.String message) { throwIo(message); }
    public static void logWarning(java.lang.String message) { throwIo(message); }
    public static void logMessage(java.lang.String message) { throwIo(message); }
    public static void reportWarning(java.lang.String message) { throwIo(message); }
    public static void truncated(java.lang.String message) { throwIo(message); }
    public static void malformed(java.lang.String message) { throwIo(message); }

    /**
     * Throws an IOException with no message.
     */
    public static void throwIo() {
        throw sneaky(new IOException());
    }

    // Other names of throwIo().
    public static void log() { throwIo(); }
    public static void badFormat() { throwIo(); }

    /**
     * Throws an IOException whose message is prefix followed by value, as in "Unexpected packet 7".
     */
    public static void throwIo(java.lang.Object value, java.lang.String prefix) {
        throwIo(prefix + value);
    }

    // Other names of throwIo(Object, String).
    public static void log(java.lang.Object value, java.lang.String prefix) { throwIo(value, prefix); }
    public static void logWithType(java.lang.Object value, java.lang.String prefix) { throwIo(value, prefix); }

    /**
     * Throws a RuntimeException whose message is prefix followed by value.
     */
    public static void throwWithMessage(java.lang.Object value, java.lang.String prefix) {
        throw new RuntimeException(prefix + value);
    }

    /** Logs the error, with its stack trace, and returns. */
    public static void log(Throwable error) {
        AppLog.errorThrowableDefault(error);
    }

    /**
     * Throws a RuntimeException with message and cause.
     */
    public static void log(java.lang.String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }

    /**
     * Throws an IllegalArgumentException with message.
     */
    public static void illegalArgument(java.lang.String message) {
        throw new IllegalArgumentException(message);
    }

    // Other names of illegalArgument.
    public static void fail(java.lang.String message) { illegalArgument(message); }
    public static void logError(java.lang.String message) { illegalArgument(message); }
    public static void invalidArgument(java.lang.String message) { illegalArgument(message); }
    public static void argumentError(java.lang.String message) { illegalArgument(message); }
    public static void failArgument(java.lang.String message) { illegalArgument(message); }
    public static void throwIllegalArgument(java.lang.String message) { illegalArgument(message); }
    public static void reject(java.lang.String message) { illegalArgument(message); }
    public static void reportFailure(java.lang.String message) { illegalArgument(message); }
    public static void reportError(java.lang.String message) { illegalArgument(message); }
    public static void invalidInput(java.lang.String message) { illegalArgument(message); }

    /**
     * Throws an IllegalArgumentException with no message.
     */
    public static void fail() {
        throw new IllegalArgumentException();
    }

    /**
     * Throws an IllegalStateException with message.
     */
    public static void illegalState(java.lang.String message) {
        throw new IllegalStateException(message);
    }

    // Other name of illegalState.
    public static void invalidState(java.lang.String message) { illegalState(message); }

    /**
     * Throws an IllegalStateException with no message.
     */
    public static void illegalState() {
        throw new IllegalStateException();
    }

    // Other names of illegalState().
    public static void report() { illegalState(); }
    public static void reportError() { illegalState(); }
    public static void unexpected() { illegalState(); }
    public static void failEmpty() { illegalState(); }

    /**
     * Throws an IllegalStateException with message and cause.
     */
    public static void unexpected(Throwable cause, java.lang.String message) {
        throw new IllegalStateException(message, cause);
    }

    /**
     * Throws a NoSuchElementException: an iterator has no next element.
     */
    public static void noSuchElement() {
        throw new NoSuchElementException();
    }

    // Other names of noSuchElement.
    public static void throwNoSuchElement() { noSuchElement(); }
    public static void onError() { noSuchElement(); }

    /**
     * Throws an AssertionError: code that cannot be reached was reached.
     */
    public static void assertionFailed() {
        throw new AssertionError();
    }

    /**
     * Throws an InvalidKeySpecException with message.
     */
    public static void invalidKeySpec(java.lang.String message) {
        throw sneaky(new InvalidKeySpecException(message));
    }

    // Other name of invalidKeySpec.
    public static void failKeySpec(java.lang.String message) { invalidKeySpec(message); }

    /**
     * Throws an InvalidAlgorithmParameterException with message.
     */
    public static void invalidParameter(java.lang.String message) {
        throw sneaky(new InvalidAlgorithmParameterException(message));
    }

    // Other name of invalidParameter.
    public static void throwInvalidParameter(java.lang.String message) { invalidParameter(message); }

    /**
     * Throws an UnsupportedOperationException with message.
     */
    public static void unsupported(java.lang.String message) {
        throw new UnsupportedOperationException(message);
    }

    /**
     * Throws a SecurityException with message: a permission is missing or access was refused.
     */
    public static void denied(java.lang.String message) {
        throw new SecurityException(message);
    }

    // Other name of denied.
    public static void show(java.lang.String message) { denied(message); }

    /**
     * Throws error again as it is, checked or not.
     */
    public static void handle(Throwable error) {
        throw sneaky(error);
    }

    // Other name of handle.
    public static void logException(Throwable error) { handle(error); }

    /**
     * The cast to T is erased, so a checked exception escapes without a throws clause. It never
     * returns; the RuntimeException return type only lets callers write "throw sneaky(e)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
