package libs;

public class HmacMd5KeyGenerator extends BaseKeyGenerator {
    /**
     * Passes the name HMACMD5 and 128 to the base generator.
     */
    public HmacMd5KeyGenerator() {
        super("HMACMD5", 128, new RandomBytes());
    }
}
