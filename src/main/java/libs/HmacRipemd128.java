/*
 * Key generator named HMACRIPEMD128, with size 128 and a RandomBytes source.
 */
package libs;

public class HmacRipemd128 extends BaseKeyGenerator {

    public HmacRipemd128() {
        super("HMACRIPEMD128", 128, new RandomBytes());
    }
}
