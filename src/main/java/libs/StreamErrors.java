package libs;

import java.io.EOFException;

/**
 * Raises the end-of-file failure of a stream read from code that declares no IOException.
 */
public final class StreamErrors {

    private StreamErrors() {
    }

    /** Throws an EOFException with {@code message}. */
    public static void throwEndOfFile(String message) {
        throw IoErrors.<RuntimeException>sneaky(new EOFException(message));
    }
}
