/*
 * Passes the name "Poly1305-RC6", the value 256 and a SecretKeyGenerator of kind 1 to
 * BaseKeyGenerator.
 */
package libs;

public class Poly1305Rc6Spec extends BaseKeyGenerator {
    public Poly1305Rc6Spec() {
        super("Poly1305-RC6", 256, new SecretKeyGenerator((byte) 1));
    }
}
