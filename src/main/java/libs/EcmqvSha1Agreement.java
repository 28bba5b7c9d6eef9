/*
 * Sets up the ECMQVwithSHA1CKDF agreement with default KDF options and a digest-based KDF.
 */
package libs;

public class EcmqvSha1Agreement extends KeyAgreementBase {
    public EcmqvSha1Agreement() {
        super("ECMQVwithSHA1CKDF", new KdfOptions(), new DigestKdf(new Digest()));
    }
}
