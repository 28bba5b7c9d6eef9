package libs;

public class HmacMd5Mac2 extends BaseKeyGenerator {
    /**
     * Passes the name HMACMD5 and 128 to the base generator.
     */
    public HmacMd5Mac2() {
        super("HMACMD5", 128, new RandomBytes());
    }
}
