/*
 * Sets up ECDH key agreement through its base class, using an ActivityHost of kind 23.
 */
package libs;

public class EcdhKeyAgreementSpi extends KeyAgreementBase {
    public EcdhKeyAgreementSpi() {
        super("ECDH", new ActivityHost((byte) 23, false), null);
    }
}
