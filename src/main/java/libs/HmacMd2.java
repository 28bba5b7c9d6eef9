/*
 * Key generator named HMACMD2 with size 128 and a fresh RandomBytes source.
 */
package libs;

public class HmacMd2 extends BaseKeyGenerator {
    public HmacMd2() {
        super("HMACMD2", 128, new RandomBytes());
    }
}
