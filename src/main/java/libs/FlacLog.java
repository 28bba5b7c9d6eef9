/*
 * Holds one shared java.util.logging logger named "flac" for static use.
 */
package libs;

import java.util.logging.Logger;

public final class FlacLog {

    public static final Logger LOG = Logger.getLogger("flac");
}
