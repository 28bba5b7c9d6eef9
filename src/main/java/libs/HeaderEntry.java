package libs;

import java.nio.charset.StandardCharsets;

/**
 * One HTTP/2 header field, as HPACK stores it in its tables.
 */
public final class HeaderEntry {
    /** Pseudo header names start with this. */
    public static final ByteString PSEUDO_PREFIX = utf8(":");
    /** The one pseudo header HPACK still indexes. */
    public static final ByteString INDEXED_PSEUDO_HEADER = utf8(":authority");

    public final ByteString name;
    public final ByteString value;
    /** The entry's size in an HPACK table: name and value lengths plus 32 (RFC 7541 4.1). */
    public final int size;

    public HeaderEntry(ByteString name, ByteString value) {
        this.name = name;
        this.value = value;
        this.size = 32 + name.getLength() + value.getLength();
    }

    public HeaderEntry(String name, String value) {
        this(utf8(name), utf8(value));
    }

    private static ByteString utf8(String text) {
        return new ByteString(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HeaderEntry && name.equals(((HeaderEntry) other).name)
                && value.equals(((HeaderEntry) other).value);
    }

    @Override
    public int hashCode() {
        return 31 * (527 + name.hashCode()) + value.hashCode();
    }

    @Override
    public String toString() {
        return name.utf8() + ": " + value.utf8();
    }
}
