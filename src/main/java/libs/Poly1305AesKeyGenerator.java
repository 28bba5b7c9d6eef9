/*
 * Key generator named Poly1305-AES, passing 256 and a SecretKeyGenerator to its base class.
 */
package libs;

public class Poly1305AesKeyGenerator extends BaseKeyGenerator {
    public Poly1305AesKeyGenerator() {
        super("Poly1305-AES", 256, new SecretKeyGenerator((byte)1));
    }
}
