package libs;

import java.math.BigInteger;

/**
 * 256-bit unsigned numbers as eight 32-bit words, least significant first.
 */
public final class UInt256 {
    /** The secp256k1 prime. */
    public static final int[] PRIME = fromBigInteger(Secp256k1FieldElement.MODULUS);

    private UInt256() {
    }

    /** The words of a value below 2^256. */
    public static int[] fromBigInteger(BigInteger value) {
        if (value.signum() < 0 || value.bitLength() > 256) {
            throw new IllegalArgumentException();
        }
        int[] words = new int[8];
        for (int i = 0; i < 8; i++) {
            words[i] = value.shiftRight(32 * i).intValue();
        }
        return words;
    }

    /** The value of the words. */
    public static BigInteger toBigInteger(int[] words) {
        byte[] bytes = new byte[32];
        for (int i = 0; i < 8; i++) {
            int w = words[i];
            int pos = 28 - 4 * i;
            bytes[pos] = (byte) (w >>> 24);
            bytes[pos + 1] = (byte) (w >>> 16);
            bytes[pos + 2] = (byte) (w >>> 8);
            bytes[pos + 3] = (byte) w;
        }
        return new BigInteger(1, bytes);
    }

    /** Whether x is at least y, both unsigned. */
    public static boolean isGreaterOrEqual(int[] x, int[] y) {
        for (int i = 7; i >= 0; i--) {
            int xi = x[i] ^ Integer.MIN_VALUE;
            int yi = y[i] ^ Integer.MIN_VALUE;
            if (xi < yi) {
                return false;
            }
            if (xi > yi) {
                return true;
            }
        }
        return true;
    }

    /** z -= x, modulo 2^256; returns the borrow (0 or -1). */
    public static int subtractFrom(int[] x, int[] z) {
        long c = 0;
        for (int i = 0; i < 8; i++) {
            c += (z[i] & 0xFFFFFFFFL) - (x[i] & 0xFFFFFFFFL);
            z[i] = (int) c;
            c >>= 32;
        }
        return (int) c;
    }
}
