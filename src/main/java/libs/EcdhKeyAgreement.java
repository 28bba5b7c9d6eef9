package libs;

public class EcdhKeyAgreement extends EcKeyAgreementBase {
    public EcdhKeyAgreement() {        
        // Registers under the name "ECDH" with the CryptoProvider.ID provider.
        super("ECDH", CryptoProvider.ID);
    }
}
