package libs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Reads the fields of Opus header packets. */
public final class OpusBytes {
    /** Opus comments are UTF-8. */
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    private OpusBytes() {
    }

    /** Whether data starts with prefix. */
    public static boolean matchesPrefix(byte[] prefix, byte[] data) {
        if (data.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (data[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    /** The little-endian unsigned 32-bit number at pos. For example, 01 00 00 80 gives 2147483649. */
    public static long readUInt32(int pos, byte[] bytes) {
        return (bytes[pos] & 0xFFL) | (bytes[pos + 1] & 0xFFL) << 8 | (bytes[pos + 2] & 0xFFL) << 16 | (bytes[pos + 3] & 0xFFL) << 24;
    }
}
