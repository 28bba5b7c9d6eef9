package libs;

import org.bouncycastle.math.raw.Interleave;

/**
 * Spreads the bits of a word out with a zero bit between each (squaring in a binary field), over
 * Bouncy Castle's.
 */
public final class BitInterleave {

    private BitInterleave() {
    }

    /** Writes the 128 spread bits of {@code x} into z[offset] and z[offset + 1]. */
    public static void expand64To128(int offset, long x, long[] z) { Interleave.expand64To128(x, z, offset); }

    /** The 64 spread bits of {@code x}. */
    public static long expand32To64(int x) { return Interleave.expand32to64(x); }
}
