package libs;

import java.util.Arrays;

/**
 * Byte array helpers.
 */
public final class ByteArrayUtils {
    private ByteArrayUtils() {
    }

    /**
     * A copy of data of exactly length bytes: cut when longer, padded with zeros when shorter.
     */
    public static byte[] fit(int length, byte[] data) {
        return Arrays.copyOf(data, length);
    }
}
