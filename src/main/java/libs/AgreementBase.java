package libs;

/**
 * Another name of EcProviderBase: an EC key pair generator registered under one name.
 */
public class AgreementBase extends EcProviderBase {
    public AgreementBase(String algorithm, CryptoProvider.Configuration configuration) {
        super(algorithm, configuration);
    }
}
