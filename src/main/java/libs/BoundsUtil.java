package libs;

/**
 * Range checks for reads and writes of buffers.
 */
public final class BoundsUtil {

    private BoundsUtil() {
    }

    /** Throws unless {@code offset} and {@code count} lie within {@code size}. */
    public static void checkOffsetAndCount(long size, long offset, long count) {
        if ((offset | count) < 0 || offset > size || size - offset < count) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format("size=%s offset=%s byteCount=%s", size, offset, count));
        }
    }
}
