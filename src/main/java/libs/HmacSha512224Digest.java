/*
 * Key generator for the name "HMACSHA512/224", built with 224 and fresh RandomBytes.
 */
package libs;

public class HmacSha512224Digest extends BaseKeyGenerator {

    public HmacSha512224Digest() {
        super("HMACSHA512/224", 224, new RandomBytes());
    }

}
