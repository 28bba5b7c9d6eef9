package libs;

import java.util.HashMap;

/**
 * The kind of a MOBI index (the type field of its INDX header): a plain index or an inflection
 * index.
 */
public enum MobiIndexType {
    NORMAL(0),
    INFLECTION(2);

    /** The kinds by their number in the header. */
    public static final HashMap<Integer, MobiIndexType> TYPES = new HashMap<>();

    static {
        for (MobiIndexType type : values()) {
            TYPES.put(type.value, type);
        }
    }

    /** The number the header stores. */
    public final int value;

    MobiIndexType(int value) {
        this.value = value;
    }
}
