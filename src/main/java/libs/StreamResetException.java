package libs;

import java.io.IOException;

/**
 * An HTTP/2 stream the peer or this side reset, with the reset's error code.
 */
public class StreamResetException extends IOException {
    public final int errorCode;

    public StreamResetException(int errorCode) {
        super("stream was reset: " + errorCode);
        this.errorCode = errorCode;
    }
}
