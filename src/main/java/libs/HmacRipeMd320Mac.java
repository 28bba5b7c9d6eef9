/*
 * Key generator registered under HMACRIPEMD320 that passes 320 and a RandomBytes source to
 * BaseKeyGenerator.
 */
package libs;

public class HmacRipeMd320Mac extends BaseKeyGenerator {
    public HmacRipeMd320Mac() {
        super("HMACRIPEMD320", 320, new RandomBytes());
    }
}
