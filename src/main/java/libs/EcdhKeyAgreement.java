package libs;

public class EcdhKeyAgreement extends EcKeyAgreementBase {
    public EcdhKeyAgreement() {        
        // Registers under the name "ECDH" with the CryptoProvider.CONFIGURATION provider.
        super("ECDH", CryptoProvider.CONFIGURATION);
    }
}
