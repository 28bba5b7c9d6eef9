package libs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Set;

import org.bouncycastle.math.raw.Nat256;

/**
 * Reading of APK signature scheme blocks, and the 256-bit (8-word) steps of the P-521 field
 * arithmetic, which Bouncy Castle's {@link Nat256} does.
 */
public final class Nat256Ops {
    private Nat256Ops() {
    }

    /**
     * Reads the signers of an APK Signature Scheme v2 block into result (their certificates and
     * digests); content digest kinds met are added to recognized.
     */
    public static void parseSigners(ByteBuffer contents, Set recognized, Set reportedAlgorithmIds, SignerResult result)
            throws IOException, SignatureFormatException {
        V3BlockParser parser = new V3BlockParser(recognized, result);
        parser.block = contents;
        parser.parse();
    }

    /** zz[0..15] = x[0..7] * y[0..7]. */
    public static void mul(int[] x, int[] y, int[] zz) {
        Nat256.mul(x, y, zz);
    }

    /** zz[0..15] = x[0..7] squared. */
    public static void square(int[] x, int[] zz) {
        Nat256.square(x, zz);
    }

    /**
     * Adds words 8..15 of x and words 16..23 of z into each other (both end up holding the sum)
     * and returns the carry out: the shared term of a 512-bit product built from 256-bit halves.
     */
    public static int foldHalves(int[] x, int[] z) {
        return Nat256.addToEachOther(x, 8, z, 16);
    }

    /** Adds the 8 words of x from xOff and the carry cIn into z from zOff; returns the carry out. */
    public static int addRange(int xOff, int zOff, int cIn, int[] x, int[] z) {
        return Nat256.addTo(x, xOff, z, zOff, cIn);
    }

    /**
     * z[0..7] = |x[8..15] - y[0..7]|, the difference of the high and low halves of a 512-bit
     * value (x and y are the same array); true when the high half was not below the low one.
     */
    public static boolean absDiff(int[] x, int[] y, int[] z) {
        return Nat256.diff(x, 8, y, 0, z, 0);
    }
}
