/*
 * Hands the base cipher provider a CbcMac built from a tagged holder, 64 and a cipher spec.
 */
package libs;

public class DefaultCipherProvider extends BaseCipherProvider {
    public DefaultCipherProvider() {
        super(new CbcMac(
                new TaggedHolder((byte) 0),
                64,
                new CipherSpec3((byte) 17)
        ));
    }
}
