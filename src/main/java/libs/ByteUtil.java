package libs;

import java.util.Arrays;

/**
 * Byte array helpers.
 */
public final class ByteUtil {

    private ByteUtil() {
    }

    /** Sets every byte of array to value, e.g. to wipe key material. */
    public static void fill(byte value, byte[] array) {
        Arrays.fill(array, value);
    }
}
