/*
 * Cipher provider whose base is built on a Cache2 wrapping a new DigestEngine.
 */
package libs;

public class CryptoEngine extends BaseCipherProvider {
    public CryptoEngine() {
        super(new Cache2(new DigestEngine()));
    }
}
