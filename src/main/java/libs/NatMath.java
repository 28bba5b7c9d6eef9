package libs;

import org.bouncycastle.math.raw.Nat;

/**
 * Arithmetic on numbers of any count of little-endian 32-bit words, over Bouncy Castle's.
 */
public final class NatMath {

    private NatMath() {
    }

    /**
     * Adds the 33-bit value 2^32 + {@code x} to the {@code len} words of z (the fold of 2^192 mod
     * p for a prime of the form 2^192 - 2^32 - x); the carry out of the top word.
     */
    public static int addReductionWord(int len, int x, int[] z) { return Nat.add33To(len, x, z); }

    public static int addCarryWord(int len, int x, int[] z) { return addReductionWord(len, x, z); }

    /** Adds one to the {@code len} words of z from word {@code pos} up; the carry out of the top. */
    public static int incrementAt(int len, int pos, int[] z) { return Nat.incAt(len, z, pos); }
}
