package libs;

import java.io.IOException;

/** A stream whose contents break its format (a value out of range, a bad header). */
public class StreamFormatException extends IOException {
    public StreamFormatException(String message) {
        super(message);
    }
}
