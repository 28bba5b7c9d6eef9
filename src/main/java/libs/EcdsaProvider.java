/*
 * Binds the EC provider base to the ECDSA name and the shared CryptoProvider configuration.
 */
package libs;

public class EcdsaProvider extends EcProviderBase {
    public EcdsaProvider() {
        super("ECDSA", CryptoProvider.CONFIGURATION);
    }
}
