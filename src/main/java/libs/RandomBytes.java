/*
 * Produces byte arrays of a set length filled from a SecureRandom.
 */
package libs;

import java.security.SecureRandom;

public class RandomBytes {

    public SecureRandom random;
    public int length;

    public RandomBytes(
        int          length,
        SecureRandom random)
    {
        this.random = random;
        this.length = length;
    }

    public byte[] nextRandomBytes()
    {
        byte[] val = new byte[length];

        random.nextBytes(val);

        return val;
    }

    public void setFrom(RandomBytes other)
    {
        random = other.random;
        // Unlike random, which is copied as is, the length is converted from bits to bytes,
        // rounding up: 128 gives 16 and 129 gives 17.
        length = (other.length + 7) / 8;
    }

    /**
     * Leaves random null, so setFrom must run before nextRandomBytes.
     */
    public RandomBytes() {}
}
