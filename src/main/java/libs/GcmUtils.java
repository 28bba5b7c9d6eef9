package libs;

/**
 * Block helpers for GCM.
 */
public final class GcmUtils {

    private GcmUtils() {
    }

    /** XORs the 16-byte block y into x. */
    public static void xor(byte[] x, byte[] y) {
        for (int i = 0; i < 16; i++) {
            x[i] ^= y[i];
        }
    }
}
