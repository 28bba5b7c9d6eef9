package libs;

import java.math.BigInteger;
import java.security.SecureRandom;

/** Generates a Diffie-Hellman group on a fresh safe prime of the given size. */
public final class DhParametersGenerator {
    /** The prime's bit length. */
    public int size;
    /** The primality certainty (the prime is wrong with odds 2^-certainty at most). */
    public int privateValueBits;
    public SecureRandom random;

    /** A group with a safe prime p = 2q + 1, a generator of the order-q subgroup and q. */
    public DhParameters generate() {
        BigInteger[] primes = SafePrimes.generate(this.size, this.privateValueBits, this.random);
        BigInteger p = primes[0];
        BigInteger q = primes[1];
        BigInteger g = SafePrimes.selectGenerator(p, this.random);
        return new DhParameters(p, g, q, 160, 0);
    }
}
