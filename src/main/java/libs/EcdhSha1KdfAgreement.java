/*
 * Preset KeyAgreementBase for ECDHwithSHA1KDF, with a fixed tagged holder and digest dispatcher.
 */
package libs;

public class EcdhSha1KdfAgreement extends KeyAgreementBase {
    public EcdhSha1KdfAgreement() {
        super("ECDHwithSHA1KDF", new TaggedHolder((byte) 23, false), new Dispatcher(new Digest(), (byte) 16));
    }
}
