package libs;

import java.io.IOException;

/**
 * An HTTP/2 stream the peer or this side reset, with the reset's error code.
 */
public class ErrorCodeException2 extends IOException {
    public final int errorCode;

    public ErrorCodeException2(int errorCode) {
        super("stream was reset: " + errorCode);
        this.errorCode = errorCode;
    }
}
