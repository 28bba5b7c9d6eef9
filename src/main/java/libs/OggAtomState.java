/*
 * Mutable track fields, all zero at start, plus a shared logger named ogg.atom.
 */
package libs;

import java.util.logging.Logger;

public final class OggAtomState implements ByteConstants {
    public static final Logger LOG = Logger.getLogger("ogg.atom");

    public int duration = 0, timescale = 0, sampleCount = 0;
    public int width = 0, height = 0;
    public int trackId = 0;
}
