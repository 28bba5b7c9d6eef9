/*
 * Key generator for HMACKECCAK256, with size 256 and a RandomBytes source.
 */
package libs;

public class HmacKeccak256Mac extends BaseKeyGenerator {
    public HmacKeccak256Mac() {
        super("HMACKECCAK256", 256, new RandomBytes());
    }
}
