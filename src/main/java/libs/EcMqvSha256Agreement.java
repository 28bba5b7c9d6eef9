/*
 * Sets up ECMQV key agreement whose result goes through a KDF based on SHA-256.
 */
package libs;

public class EcMqvSha256Agreement extends KeyAgreementBase {
    public EcMqvSha256Agreement() {
        super("ECMQVwithSHA256KDF", new KdfOptions(), new Dispatcher(new Sha256Hash(), (byte) 16));
    }
}
