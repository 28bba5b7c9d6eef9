package libs;

/**
 * ECMQV key agreement with a SHA-512 based KDF.
 */
public class EcmqvSha512KdfAgreement extends KeyAgreementBase {

    public EcmqvSha512KdfAgreement() {
        // Uses a SHA-512 digest with default KDF options under the name "ECMQVwithSHA512KDF".
        super("ECMQVwithSHA512KDF", new KdfOptions(), new Dispatcher(new Sha512Digest(), (byte) 16));
    }
}
