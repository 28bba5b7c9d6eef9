package libs;

import org.bouncycastle.math.raw.Nat;

/**
 * Unsigned multi-word integers held as int arrays, least significant word first, as the P-521
 * field arithmetic uses them. The work is done by Bouncy Castle's {@link Nat}; the methods here
 * keep the argument order the callers use.
 */
public final class BigNat {
    private BigNat() {
    }

    /** z = x + y over len words; returns the carry out (0 or 1). */
    public static int add(int len, int[] x, int[] y, int[] z) {
        return Nat.add(len, x, y, z);
    }

    /** z = x - y over len words; returns 0, or -1 when it borrowed. */
    public static int sub(int len, int[] x, int[] y, int[] z) {
        return Nat.sub(len, x, y, z);
    }

    /** z += x over len words; returns the carry out. */
    public static int addTo(int len, int[] x, int[] z) {
        return Nat.addTo(len, x, z);
    }

    /** Adds the len words of x into z from word zOff on; returns the carry out. */
    public static int addAt(int len, int zOff, int[] x, int[] z) {
        return Nat.addTo(len, x, 0, z, zOff);
    }

    /** Subtracts the len words of x from z from word zOff on; returns 0, or -1 when it borrowed. */
    public static int subAt(int len, int zOff, int[] x, int[] z) {
        return Nat.subFrom(len, x, 0, z, zOff);
    }

    /** Adds the word x at z[zPos] and carries through the first len words; returns the carry out. */
    public static int addWordAt(int len, int x, int zPos, int[] z) {
        return Nat.addWordAt(len, x, z, zPos);
    }

    /** Adds the word x at z[0] and carries through the first len words; returns the carry out. */
    public static int addWordTo(int len, int x, int[] z) {
        return Nat.addWordTo(len, x, z);
    }

    /** Whether the first len words of x, as a number, are at least those of y. */
    public static boolean gte(int len, int[] x, int[] y) {
        return Nat.gte(len, x, y);
    }

    /**
     * Adds one to the 512-bit low part (words 0 to 15) of a P-521 element; returns the carry out
     * of word 15. Word 16, the 9-bit top, is left for the caller, which adds the carry to it.
     */
    public static int inc(int[] z) {
        return Nat.inc(16, z);
    }
}
