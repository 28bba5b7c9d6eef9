/*
 * Key agreement registered as ECDHwithSHA1CKDF, with output derived by a SHA-1 digest KDF.
 */
package libs;

public class EcdhSha1CkdfKeyAgreement extends KeyAgreementBase
{
    public EcdhSha1CkdfKeyAgreement()
    {
        super("ECDHwithSHA1CKDF", new MultiTypeHolder((byte) 15, false), new DigestKdf(new Sha1Hash()));
    }
}
