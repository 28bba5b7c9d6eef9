package libs;

import java.math.BigInteger;
import java.security.SecureRandom;

/** Safe primes p = 2q + 1 (q prime too) and generators of their order-q subgroup. */
public final class SafePrimes {
    private static final BigInteger ONE = BigInteger.valueOf(1);
    private static final BigInteger TWO = BigInteger.valueOf(2);

    private SafePrimes() {
    }

    /**
     * Draws a safe prime of size bits: returns {p, q} with p = 2q + 1, both probably prime to the
     * given certainty. Large sizes take long.
     */
    public static BigInteger[] generate(int size, int certainty, SecureRandom random) {
        int qLength = size - 1;
        while (true) {
            BigInteger q = new BigInteger(qLength, 2, random);
            BigInteger p = q.shiftLeft(1).add(ONE);
            if (p.bitLength() == size && p.isProbablePrime(certainty)
                    && (certainty <= 2 || q.isProbablePrime(certainty - 2))) {
                return new BigInteger[] {p, q};
            }
        }
    }

    /**
     * A generator of the order-q subgroup of the safe prime p: the square of a random h in
     * [2, p - 2], drawn again while it is 1.
     */
    public static BigInteger selectGenerator(BigInteger p, SecureRandom random) {
        BigInteger pMinusTwo = p.subtract(TWO);
        while (true) {
            BigInteger h = BigIntegerRandom.inRange(TWO, pMinusTwo, random);
            BigInteger g = h.modPow(TWO, p);
            if (!g.equals(ONE)) {
                return g;
            }
        }
    }
}
