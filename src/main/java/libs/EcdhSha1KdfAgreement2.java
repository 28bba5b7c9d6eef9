package libs;

/**
 * ECDH agreement whose shared secret is fed through a SHA-1 based KDF.
 */
public class EcdhSha1KdfAgreement2 extends KeyAgreementBase {
    public EcdhSha1KdfAgreement2() {
        super(
            "ECCDHwithSHA1KDF",
            new MultiTypeHolder((byte) 15, false),
            new KdfGenerator(new Sha1Hash(), (byte) 16)
        );
    }
}
