/*
 * Names the agreement DHwithRFC2631KDF and supplies a KdfGenerator over a new Digest.
 */
package libs;

public class DhRfc2631KdfAgreement
    extends DhKeyAgreementSpi
{
    public DhRfc2631KdfAgreement()
    {
        super("DHwithRFC2631KDF", new KdfGenerator(new Digest()));
    }
}
