/*
 * Lists entry kinds, each with a one-byte code, and builds a code-to-constant lookup map once,
 * when the class loads.
 */
package libs;

import java.util.HashMap;

public enum EntryType {
    NORMAL(0),
    INFLECTION(2);

    public static final HashMap<Integer, EntryType> BY_ID = new HashMap<>();
    public final byte code;

    static {
        for (EntryType entryType : values()) {
            // put returns the earlier value, so a non-null result means two constants share a
            // code; the loop passes it to the helper and stops.
            if (BY_ID.put((int) entryType.code, entryType) != null) {
                TaggedFunction.throwIllegalArgument(entryType.code, "Duplicate type ");
                break;
            }
        }
    }

    EntryType(int id) {
        this.code = (byte) id;
    }
}
