/*
 * Builds AES key generators backed by RandomBytes, with 192-bit keys when no length is given.
 */
package libs;

public class AesKeyGenerator
        extends BaseKeyGenerator {
    /**
     * Default key size of 192 bits.
     */
    public AesKeyGenerator() {
        this(192);
    }

    public AesKeyGenerator(int bitLength) {
        super("AES", bitLength, new RandomBytes());
    }
}
