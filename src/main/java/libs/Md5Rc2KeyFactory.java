/*
 * Configures the parent key factory for the PBEwithMD5andRC2 algorithm name.
 */
package libs;

public class Md5Rc2KeyFactory extends Pbkdf2KeyFactory {
    public Md5Rc2KeyFactory() {
        super("PBEwithMD5andRC2", PbeAlgorithmSet.MD5_RC2, true, 0, 0, 64, 64);
    }
}
