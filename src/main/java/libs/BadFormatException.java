package libs;

import java.io.IOException;

/**
 * A checked IOException subtype. The no-argument form leaves the message null.
 */
public final class BadFormatException extends IOException {
    public BadFormatException() {
    }

    public BadFormatException(java.lang.String message) {
        super(message);
    }
}
