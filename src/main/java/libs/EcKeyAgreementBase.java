package libs;

/**
 * Another name of EcProviderBase: an EC key pair generator registered under one name.
 */
public class EcKeyAgreementBase extends EcProviderBase {
    public EcKeyAgreementBase(String algorithm, CryptoProvider.Configuration configuration) {
        super(algorithm, configuration);
    }
}
