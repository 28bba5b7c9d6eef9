package libs;

public class EcdhcProvider2 extends EcAgreementProvider {
    public EcdhcProvider2() {
        // The ECDHC agreement, bound to the shared CryptoProvider instance.
        super("ECDHC", CryptoProvider.INSTANCE);
    }
}
