/*
 * Sets up the ECDHwithSHA1KDF key agreement with fixed construction parameters.
 */
package libs;

public class EcdhSha1KdfAlgorithm extends KeyAgreementBase {

    public EcdhSha1KdfAlgorithm() {
        super("ECDHwithSHA1KDF", new TaggedHolder((byte)0x17, false), new Dispatcher(new Digest(), (byte)16));
    }
}
