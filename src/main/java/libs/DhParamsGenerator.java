package libs;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Generates a Diffie-Hellman group over a safe prime p = 2q + 1 of size bits, with a generator
 * of the subgroup of prime order q.
 */
public final class DhParamsGenerator {
    private static final BigInteger TWO = BigInteger.valueOf(2);

    /** Bit length of the prime p. */
    public int size;
    /** Primality certainty: the error chance is below 2^-certainty. */
    public int certainty;
    public SecureRandom random;

    /** A new group: prime p, generator g and subgroup order q. */
    public DhParameters generate() {
        BigInteger q;
        BigInteger p;
        do {
            q = new BigInteger(size - 1, certainty, random);
            p = q.shiftLeft(1).add(BigInteger.ONE);
        } while (p.bitLength() != size || !p.isProbablePrime(certainty));

        // h^2 mod p for a random h in [2, p - 2] lies in the subgroup of order q; 1 is rejected.
        BigInteger pMinusTwo = p.subtract(TWO);
        BigInteger g;
        do {
            BigInteger h;
            do {
                h = new BigInteger(size, random);
            } while (h.compareTo(TWO) < 0 || h.compareTo(pMinusTwo) > 0);
            g = h.modPow(TWO, p);
        } while (g.equals(BigInteger.ONE));
        return new DhParameters(p, g, q, 160, 0);
    }
}
