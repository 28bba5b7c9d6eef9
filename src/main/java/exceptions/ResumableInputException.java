package exceptions;

import java.io.IOException;

/**
 * IOException subtype; the two-argument form keeps the underlying failure, reachable through
 * getCause.
 */
public class ResumableInputException extends IOException {
    /**
     * Constructs an {@code IOException} with the specified detail message.
     *
     * @param message The detail message (which is saved for later retrieval
     *                by the {@link #getMessage()} method)
     */
    public ResumableInputException(String message) {
        super(message);
    }

    public ResumableInputException(String message, Throwable cause) {
        super(message, cause);
    }
}
