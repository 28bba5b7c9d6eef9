package exceptions;

import java.io.IOException;

/**
 * Final IOException subtype, so any method declaring IOException may throw it.
 */
public final class ReadOnlyException extends IOException {
    /**
     * Constructs an {@code IOException} with the specified detail message.
     *
     * @param message The detail message (which is saved for later retrieval
     *                by the {@link #getMessage()} method)
     */
    public ReadOnlyException(String message) {
        super(message);
    }

}
