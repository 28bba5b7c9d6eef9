/*
 * Holds a length, flags and a SecureRandom source as final fields.
 */
package libs;

import java.security.SecureRandom;

public final class RandomSeed {
    public final SecureRandom random;
    public final int length;
    public final short flags;

    public RandomSeed(int len, int flags, SecureRandom random) {
        this.length = len;
        // Flags are narrowed to their low 16 bits.
        this.flags = (short) flags;
        this.random = random;
    }
}
