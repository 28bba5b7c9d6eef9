package libs;

import java.io.EOFException;
import java.io.IOException;

/**
 * Raises I/O failures from code that declares none: the IOException leaves unchecked.
 */
public final class IoErrors {

    private IoErrors() {
    }

    /** Throws an IOException with {@code message}. */
    public static void raise(String message) {
        throw IoErrors.<RuntimeException>sneaky(new IOException(message));
    }

    /** Throws an EOFException with {@code message}: a stream ended before the data did. */
    public static void report(String message) {
        throw IoErrors.<RuntimeException>sneaky(new EOFException(message));
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> T sneaky(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
