package libs;

/**
 * Writes numbers into byte arrays the way MOBI headers hold them.
 */
public final class MobiHeaderWriter {
    private MobiHeaderWriter() {
    }

    /** Writes value as four big-endian bytes at the start of out. */
    public static void writeInt(int value, byte[] out) {
        BytePacking.intToBigEndian(value, 0, out);
    }
}
