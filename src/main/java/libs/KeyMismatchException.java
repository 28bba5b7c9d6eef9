package libs;

import java.io.IOException;

/** Reading a packet failed: the packet holds fewer bytes than the read needs, or a value is malformed. */
public class KeyMismatchException extends IOException {

    public KeyMismatchException(String message) {
        super(message);
    }

    public KeyMismatchException(Throwable cause) {
        super(cause);
    }
}
