package libs;

import java.util.ArrayList;

/**
 * The blocks a CCM authentication tag is chained over, in order: the formatted first block, the
 * associated data and then the message, each padded to 16 bytes.
 */
public final class AuthBlockSource {
    /** The 16-byte blocks (byte arrays), in order. */
    public final ArrayList blocks = new ArrayList();
}
