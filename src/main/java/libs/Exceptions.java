package libs;

import java.io.IOException;

/**
 * Turns other failures into the I/O exceptions stream code throws.
 */
public final class Exceptions {

    private Exceptions() {
    }

    /** An IOException with message whose cause is cause. */
    public static IOException wrap(java.lang.String message, Throwable cause) {
        return new IOException(message, cause);
    }
}
