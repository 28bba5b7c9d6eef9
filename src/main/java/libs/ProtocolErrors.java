package libs;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Raises a breach of a transfer protocol (an answer that should not come).
 */
public final class ProtocolErrors {

    private ProtocolErrors() {
    }

    /** Throws an I/O error with the message. */
    public static void raise(java.lang.String message) {
        throw new UncheckedIOException(new IOException(message));
    }
}
