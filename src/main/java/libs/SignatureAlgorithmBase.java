package libs;

/**
 * Another name of EcProviderBase: an EC key pair generator registered under one name.
 */
public class SignatureAlgorithmBase extends EcProviderBase {
    public SignatureAlgorithmBase(String algorithm, CryptoProvider.Configuration configuration) {
        super(algorithm, configuration);
    }
}
