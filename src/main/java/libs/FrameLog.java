package libs;

import java.util.logging.Logger;

/**
 * The log of ID3 frame reading.
 */
public final class FrameLog {
    public static final Logger LOGGER = Logger.getLogger("tag.id3");

    private FrameLog() {
    }
}
