package libs;

import java.util.HashMap;

/**
 * The kinds of EXTH records of a MOBI header that the app reads or writes, by record type
 * number: the language (524), the cover's image index (201) and the thumbnail's (202).
 */
public enum RecordType {
    COVER_OFFSET(201),
    THUMBNAIL_OFFSET(202),
    LANGUAGE(524);

    private static final HashMap<Integer, RecordType> BY_ID = new HashMap<>();

    static {
        for (RecordType t : values()) {
            BY_ID.put(t.id, t);
        }
    }

    /** The EXTH record type number. */
    public final int id;

    RecordType(int id) {
        this.id = id;
    }

    /** The kind with the record type number, or null for another. */
    public static RecordType fromId(int id) {
        return BY_ID.get(id);
    }

    /** The same as {@link #fromId(int)}. */
    public static RecordType fromCode(int id) {
        return fromId(id);
    }
}
