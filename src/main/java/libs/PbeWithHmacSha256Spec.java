/*
 * Key factory for PBEwithHmacSHA256 built from fixed base-class parameters.
 */
package libs;

public class PbeWithHmacSha256Spec extends Pbkdf2KeyFactory {
    public PbeWithHmacSha256Spec() {
        super("PBEwithHmacSHA256", null, false, 2, 4, 256, 0);
    }
}
