package libs;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Builds DSA domain parameters: a prime q of subgroupSize bits, a prime p of size bits with q
 * dividing p - 1, and g = h^((p-1)/q) mod p of order q.
 */
public final class DsaParamsBuilder {
    private static final BigInteger ONE = BigInteger.valueOf(1);
    private static final BigInteger TWO = BigInteger.valueOf(2);

    /** Bit length of p. */
    public int size;
    /** Bit length of q. */
    public int subgroupSize;
    /** Length in bytes of the digest the keys will sign with (q must not be longer). */
    public int hashLength;
    public SecureRandom random;
    /** Whether primality is tested to the higher certainty. */
    public boolean strict;
    /** Generator index; negative for a random generator. */
    public int index;

    /** Builds p, q and g; the result is (p, q, g) as {@link CurveParams} takes them. */
    public CurveParams build() {
        int certainty = this.strict ? 128 : 80;
        int qBits = Math.min(this.subgroupSize, this.hashLength > 0 ? Math.max(this.hashLength * 8, 160) : this.subgroupSize);
        BigInteger q = new BigInteger(qBits, certainty, this.random);
        BigInteger twoQ = q.shiftLeft(1);
        BigInteger p;
        while (true) {
            // p = k * 2q + 1 with p exactly size bits long.
            BigInteger x = new BigInteger(this.size, this.random).setBit(this.size - 1);
            p = x.subtract(x.mod(twoQ)).add(ONE);
            if (p.bitLength() == this.size && p.isProbablePrime(certainty)) {
                break;
            }
        }
        BigInteger e = p.subtract(ONE).divide(q);
        BigInteger pMinusTwo = p.subtract(TWO);
        BigInteger h = this.index >= 0 ? TWO.add(BigInteger.valueOf(this.index)) : BigIntegerRandom.inRange(TWO, pMinusTwo, this.random);
        while (true) {
            BigInteger g = h.modPow(e, p);
            if (g.compareTo(ONE) > 0) {
                return new CurveParams(p, q, g);
            }
            h = BigIntegerRandom.inRange(TWO, pMinusTwo, this.random);
        }
    }
}
