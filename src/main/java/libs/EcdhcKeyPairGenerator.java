package libs;

public class EcdhcKeyPairGenerator extends EcAgreementProvider {
    public EcdhcKeyPairGenerator() {
        // The ECDHC agreement, bound to the shared CryptoProvider instance.
        super("ECDHC", CryptoProvider.INSTANCE);
    }
}
