package libs;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Raises the error a remote command reported in its reply.
 */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    /** Throws an I/O error whose message is the prefix followed by the reply text. */
    public static void raise(CharSequence reply, java.lang.String prefix) {
        throw new UncheckedIOException(new IOException(prefix + reply));
    }
}
