package libs;

/**
 * Another name of EcProviderBase: an EC key pair generator registered under one name.
 */
public class EcAgreementProvider extends EcProviderBase {
    public EcAgreementProvider(String algorithm, CryptoProvider.Configuration configuration) {
        super(algorithm, configuration);
    }
}
