package libs;

/**
 * Fixed-size variant that passes 0x100 (256) to the parent constructor.
 */
public class Aes256KeyGenerator extends AesKeyGenerator {
    public Aes256KeyGenerator() {
        super(0x100);
    }

}
