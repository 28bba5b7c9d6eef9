/*
 * Generates 384-bit keys for HMACKECCAK384, using RandomBytes as the randomness source.
 */
package libs;

public class HmacKeccak384 extends BaseKeyGenerator {

    public HmacKeccak384() {
        super("HMACKECCAK384", 384, new RandomBytes());
    }
}
