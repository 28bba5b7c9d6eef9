/*
 * Draws random BigIntegers by rejection: candidates of a fixed bit length are redrawn until they
 * fit. init must run before getPublicValue, which reads the stored modulus and SecureRandom.
 * isInitialized is always false and process always throws.
 */
package libs;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class BigIntegerRandom implements KCalculator
{
    public static final BigInteger zero;
    public BigInteger modulus;
    public SecureRandom random;
    
    static {
        zero = BigInteger.valueOf(0L);
    }
    
    /** A uniformly random value in [min, max], drawn again while it falls outside. */
    public static BigInteger inRange(final BigInteger min, final BigInteger max, final SecureRandom random) {
        // With min 5 and max 10, the range 5 has 3 bits, so draws of 6 and 7 are redrawn and 0 to
        // 5 shifts to 5 to 10.
        final BigInteger range = max.subtract(min);
        final int bitLength = range.bitLength();
        BigInteger candidate;
        do {
            candidate = new BigInteger(bitLength, random);
        } while (candidate.compareTo(range) > 0);
        return candidate.add(min);
    }

    @Override
    public final BigInteger getPublicValue() {
        // With modulus 11 (4 bits), draws span 0 to 15; 0 and 11 to 15 are redrawn, leaving 1 to
        // 10.
        final int bitLength = this.modulus.bitLength();
        BigInteger bigInteger;
        do {
            bigInteger = new BigInteger(bitLength, this.random);
        } while (bigInteger.equals(BigIntegerRandom.zero) || bigInteger.compareTo(this.modulus) >= 0);
        return bigInteger;
    }
    
    @Override
    public final void init(final BigInteger modulus, final SecureRandom random) {
        this.modulus = modulus;
        this.random = random;
    }
    
    @Override
    public final boolean isInitialized() {
        return false;
    }
    
    @Override
    public final void process(final BigInteger bigInteger, final BigInteger bigInteger2, final byte[] array) {
        throw new IllegalStateException("Operation not supported");
    }
}
