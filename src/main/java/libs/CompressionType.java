package libs;

import java.util.HashMap;

/**
 * The text compression of a PalmDOC/MOBI file, by its header value.
 */
public enum CompressionType {
    NONE(1),
    PALMDOC(2),
    HUFF_CDIC(17480);

    /** The kinds by header value. */
    public static final HashMap<Integer, CompressionType> BY_VALUE = new HashMap<>();

    static {
        for (CompressionType t : values()) {
            BY_VALUE.put(t.value, t);
        }
    }

    public final int value;

    CompressionType(int value) {
        this.value = value;
    }
}
