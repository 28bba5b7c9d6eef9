/*
 * Holds shared BigInteger constants one and two, and a check that logs an error for a non-positive
 * or too-small candidate.
 */
package libs;

import java.math.BigInteger;

public abstract class BigIntegers {
    public static final BigInteger ONE;
    public static final BigInteger TWO;

    static {
        BigInteger.valueOf(3);
        ONE = BigInteger.valueOf(1);
        TWO = BigInteger.valueOf(2);
    }

    /**
     * A positive value with bit length under 2 can only be 1, so every value from 2 upward passes;
     * a null candidate throws on signum().
     */
    public static void requireCandidate(BigInteger candidate) {
        if (candidate.signum() < 1 || candidate.bitLength() < 2)
            ErrorLog.logError("'candidate' must be non-null and >= 2");
    }
}
