package libs;

import java.io.IOException;

/** An SSH channel or connection failed or could not be closed cleanly. */
public class ConnectionException extends IOException {

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(Throwable cause) {
        super(cause);
    }
}
