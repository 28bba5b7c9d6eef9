package libs;

import java.io.IOException;

/**
 * Thrown when bytes read from a Cast channel do not form a valid message.
 */
public class InvalidMessageException extends IOException {

    public InvalidMessageException(java.lang.String message) {
        super(message);
    }
}
