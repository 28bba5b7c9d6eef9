package libs;

/**
 * One entry of a {@link ParcelReader}'s list: a type number and its raw value.
 */
public final class ParcelEntry {
    /** What the entry holds, by number. */
    public int type;
    /** The value's bytes, as text in the charset the reader of the entry chooses. */
    public byte[] value;
}
