package libs;

import java.math.BigInteger;
import java.security.SecureRandom;

/** Helpers for Diffie-Hellman key generation: the small constants and the private value draw. */
public final class DhParams {
    public static final BigInteger ONE = BigInteger.valueOf(1);
    public static final BigInteger TWO = BigInteger.valueOf(2);
    /** The smallest value a private value may take. */
    public static final BigInteger BASE_VALUE = ONE;

    private DhParams() {
    }

    /**
     * Draws a private value for the group. With a private value length l set, it is a random
     * l-bit number with its top bit set; otherwise it lies in [2^(m-1) (or 2), q-2], where q is
     * the subgroup order or else the prime. Candidates of low NAF weight are drawn again.
     */
    public static BigInteger generatePrivate(SecureRandom random, DhParameters params) {
        int limit = params.maxLength;
        if (limit != 0) {
            int minWeight = limit >>> 2;
            while (true) {
                BigInteger x = new BigInteger(limit, random).setBit(limit - 1);
                if (ChunkHeader2.nafWeight(x) >= minWeight) {
                    return x;
                }
            }
        }
        BigInteger min = params.minLength != 0 ? ONE.shiftLeft(params.minLength - 1) : TWO;
        BigInteger q = params.subgroupFactor != null ? params.subgroupFactor : params.prime;
        BigInteger max = q.subtract(TWO);
        int minWeight = max.bitLength() >>> 2;
        while (true) {
            BigInteger x = BigIntegerRandom.inRange(min, max, random);
            if (ChunkHeader2.nafWeight(x) >= minWeight) {
                return x;
            }
        }
    }
}
