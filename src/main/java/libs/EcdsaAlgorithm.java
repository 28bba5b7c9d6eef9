/*
 * Binds the ECDSA signature algorithm name to the default provider.
 */
package libs;

public class EcdsaAlgorithm extends SignatureAlgorithmBase {

    public EcdsaAlgorithm() {
        super("ECDSA", CryptoProvider.DEFAULT);
    }
}
