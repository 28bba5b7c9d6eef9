package libs;

/**
 * ECDH agreement whose shared secret is fed through a SHA-1 based KDF.
 */
public class EccdhSha1KdfAgreement extends KeyAgreementBase {
    public EccdhSha1KdfAgreement() {
        super(
            "ECCDHwithSHA1KDF",
            new MultiTypeHolder((byte) 15, false),
            new KdfGenerator(new Sha1Hash(), (byte) 16)
        );
    }
}
