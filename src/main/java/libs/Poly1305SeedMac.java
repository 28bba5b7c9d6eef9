/*
 * Passes the name "Poly1305-SEED", the value 256 and a SecretKeyGenerator built with selector 1 to
 * the base generator.
 */
package libs;

public class Poly1305SeedMac extends BaseKeyGenerator {
    public Poly1305SeedMac() {
        super("Poly1305-SEED", 256, new SecretKeyGenerator((byte) 1));
    }
}
