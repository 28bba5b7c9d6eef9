/*
 * Passes the ECDHwithSHA256KDF algorithm name and a SHA-256 hash up to the key-agreement base
 * class.
 */
package libs;

public class EcdhSha256KdfSpec extends KeyAgreementBase {
    public EcdhSha256KdfSpec() {
        super("ECDHwithSHA256KDF", new TaggedHolder((byte) 23, false), new Dispatcher(new Sha256Hash(), (byte) 16));
    }
}
