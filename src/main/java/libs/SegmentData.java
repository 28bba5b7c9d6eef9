package libs;

import java.util.HashMap;

/**
 * The segments read from a JPEG file: for each segment type byte, the list of segment bodies in
 * file order.
 */
public final class SegmentData {

    /** Byte type to List of byte[] bodies. */
    public final HashMap segments = new HashMap();
    public final byte kind;

    public SegmentData(byte kind) {
        this.kind = kind;
    }
}
