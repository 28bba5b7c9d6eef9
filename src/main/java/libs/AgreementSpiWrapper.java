/*
 * Thin BaseAgreementSpi subclass that forwards the reader and adds a public keyPair field.
 */
package libs;

public final class AgreementSpiWrapper extends BaseAgreementSpi
{
    public BufferedSession keyPair;

    public AgreementSpiWrapper(ScopedReader scopedReader)
    {
        super(scopedReader);
    }
}
