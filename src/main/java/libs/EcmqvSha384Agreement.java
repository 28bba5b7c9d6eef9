package libs;

/**
 * ECMQV key agreement with SHA-384 CKDF.
 */
public class EcmqvSha384Agreement extends KeyAgreementBase
{
    /**
     * Fixes the algorithm name and pairs it with a digest-based KDF.
     */
    public EcmqvSha384Agreement()
    {
        super("ECMQVwithSHA384CKDF", new KdfOptions(), new DigestKdf(new Sha384Digest()));
    }
}
