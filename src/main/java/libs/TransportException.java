package libs;

import java.io.IOException;

/**
 * A failure of the connection a request went over: no answer came, or it could not be waited
 * for.
 */
public class TransportException extends IOException {

    public TransportException(Throwable cause) {
        super(cause);
    }
}
