package libs;

/**
 * Key generator preset for CAST6 with 256 and a RandomBytes source.
 */
public class Cast6Cipher2 extends BaseKeyGenerator {
    public Cast6Cipher2() {
        super("CAST6", 256, new RandomBytes());
    }
}
