/*
 * Key generator for HMACGOST3411 that passes 256 and a RandomBytes source to its base class.
 */
package libs;

public class HmacGost3411Mac extends BaseKeyGenerator {
    public HmacGost3411Mac() {
        super("HMACGOST3411", 256, new RandomBytes());
    }
}
