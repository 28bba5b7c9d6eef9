/*
 * Key generator that hands the name HMACRIPEMD160, the size 160 and a RandomBytes source to
 * BaseKeyGenerator.
 */
package libs;

public class HmacRipemd160
        extends BaseKeyGenerator {
    public HmacRipemd160() {
        super("HMACRIPEMD160", 160, new RandomBytes());
    }
}
