/*
 * Holds one shared java.util.logging Logger named "flac".
 */
package libs;

import java.util.logging.Logger;

public final class FlacLog2 {
    public static final Logger LOG = Logger.getLogger("flac");
}
