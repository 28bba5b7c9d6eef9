package libs;

/**
 * Key generator for HmacSHA384: 384-bit keys.
 */
public class Sha384KeyGenerator extends BaseKeyGenerator {
    public Sha384KeyGenerator() {
        super("HMACSHA384", 384, new RandomBytes());
    }
}
