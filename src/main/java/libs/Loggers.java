package libs;

import java.util.logging.Logger;

/**
 * The loggers of the HTTP/2 code.
 */
public final class Loggers {

    private Loggers() {
    }

    /** The HTTP/2 frame and header logger. */
    public static final Logger logger = Logger.getLogger("libs.Http2");
}
