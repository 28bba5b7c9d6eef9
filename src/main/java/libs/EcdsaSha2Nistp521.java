/*
 * Binds the ecdsa-sha2-nistp521 key type to SHA512withECDSA signatures on curve secp521r1.
 */
package libs;

public class EcdsaSha2Nistp521 extends EcdsaKeyAlgorithm {
    public EcdsaSha2Nistp521() {
        super("ecdsa-sha2-nistp521", "SHA512withECDSA", "secp521r1", "nistp521");
    }
}
