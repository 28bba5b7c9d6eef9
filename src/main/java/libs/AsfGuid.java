package libs;

import java.util.Arrays;

/**
 * A 16-byte GUID as ASF files store it: the first three groups of the text form little-endian,
 * the last two as written. ASF objects and the metadata kinds are told apart by these.
 */
public final class AsfGuid {

    /** The header object, which holds every other top-level object's header data. */
    public static final AsfGuid HEADER_GUID = new AsfGuid("75B22630-668E-11CF-A6D9-00AA0062CE6C", "Header");

    /** The header extension object. */
    public static final AsfGuid HEADER_EXTENSION_GUID = new AsfGuid("5FBF03B5-A92E-11CF-8EE3-00C00C205365", "Header Extension");

    /** The container the header extension reader and merger work on: the header extension. */
    public static final AsfGuid BASE_GUID = HEADER_EXTENSION_GUID;

    public static final AsfGuid CONTAINER = HEADER_EXTENSION_GUID;

    /** The stream properties object, the one kind a container may hold more than once. */
    public static final AsfGuid DEFAULT = new AsfGuid("B7DC0791-A9B7-11CF-8EE6-00C00C205365", "Stream Properties");

    /** The language list object. */
    public static final AsfGuid DESCRIBED_LIST = new AsfGuid("7C4346A9-EFE0-4BFC-B229-393EDE415C85", "Language List");

    /** Stands for any object no reader knows, whose header alone is read and whose body is skipped. */
    public static final AsfGuid SKIPPED_CHUNK_ID = new AsfGuid("00000000-0000-0000-0000-000000000000", "Unspecified");

    /** The extended content description object. */
    public static final AsfGuid EXTENDED_CONTENT = new AsfGuid("D2D0A440-E307-11D2-97F0-00A0C95EA850", "Extended Content Description");

    /** The metadata object. */
    public static final AsfGuid METADATA_OBJECT = new AsfGuid("C5F8CBEA-5BAF-4877-8467-AA8C44FA4CCA", "Metadata");

    /** The metadata library object. */
    public static final AsfGuid METADATA_LIBRARY_OBJECT = new AsfGuid("44231C94-9498-49D1-A141-1D134E457054", "Metadata Library");

    private final byte[] bytes;

    /** A short description for dumps, or null. */
    public final String description;

    /**
     * A GUID from the 16 bytes as stored in a file.
     */
    public AsfGuid(byte[] bytes) {
        this(bytes, null);
    }

    private AsfGuid(byte[] bytes, String description) {
        if (bytes == null || bytes.length != 16) {
            throw new IllegalArgumentException("A GUID has 16 bytes");
        }
        this.bytes = bytes.clone();
        this.description = description;
    }

    private AsfGuid(String text, String description) {
        this(parse(text), description);
    }

    /**
     * The stored bytes of a GUID given as "XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX".
     */
    private static byte[] parse(String text) {
        String hex = text.replace("-", "");
        byte[] plain = new byte[16];
        for (int i = 0; i < 16; i++) {
            plain[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        byte[] stored = plain.clone();
        // 32-bit, 16-bit and 16-bit groups are little-endian in the file.
        for (int i = 0; i < 4; i++) {
            stored[i] = plain[3 - i];
        }
        stored[4] = plain[5];
        stored[5] = plain[4];
        stored[6] = plain[7];
        stored[7] = plain[6];
        return stored;
    }

    /**
     * A copy of the 16 bytes as they are stored in a file.
     */
    public byte[] toBytes() {
        return bytes.clone();
    }

    public byte[] getBytes() { return toBytes(); }

    @Override
    public boolean equals(Object other) {
        return other instanceof AsfGuid && Arrays.equals(bytes, ((AsfGuid) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    /**
     * The text form, "XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX".
     */
    @Override
    public String toString() {
        int[] order = {3, 2, 1, 0, -1, 5, 4, -1, 7, 6, -1, 8, 9, -1, 10, 11, 12, 13, 14, 15};
        StringBuilder sb = new StringBuilder(36);
        for (int index : order) {
            if (index < 0) {
                sb.append('-');
            } else {
                sb.append(String.format("%02X", bytes[index] & 0xFF));
            }
        }
        return sb.toString();
    }
}
