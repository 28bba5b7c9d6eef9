package libs;

/**
 * One string of a string pool as it is written: the entry it comes from and its encoded form,
 * UTF-16 chars or UTF-8 bytes (one of the two is set).
 */
public final class IndexRecord {
    /** The pool entry this string comes from. */
    public StringPoolEntry source;
    /** The string as UTF-16 chars, or null when it is written as UTF-8. */
    public char[] chars;
    /** The string as UTF-8 bytes, or null when it is written as UTF-16. */
    public byte[] bytes;

    /**
     * The zero bytes that follow the string so that its record (lengths, data, terminator) ends
     * on a four-byte boundary: 0 or 2 for UTF-16, 0 to 3 for UTF-8.
     */
    public int padding() {
        int size = chars != null ? chars.length * 2 + 4 : bytes.length + 3;
        return (4 - size % 4) % 4;
    }
}
