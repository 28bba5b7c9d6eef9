package libs;

import java.util.Arrays;

/** Copies of parts of byte arrays. */
public final class ByteRanges {

    private ByteRanges() {
    }

    /** The bytes of data from index from up to index to. */
    public static byte[] copyRange(long to, int from, byte[] data) {
        return Arrays.copyOfRange(data, from, (int) to);
    }

    /** The first length bytes of data. */
    public static byte[] copyPrefix(int length, byte[] data) {
        return Arrays.copyOf(data, length);
    }
}
