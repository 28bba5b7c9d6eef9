/*
 * Configures the ECDSA key algorithm for the secp256r1 curve, with SHA256withECDSA signatures and
 * the ecdsa-sha2-nistp256 name.
 */
package libs;

public class EcdsaP256Algorithm extends EcdsaKeyAlgorithm {
    public EcdsaP256Algorithm() {
        super("ecdsa-sha2-nistp256", "SHA256withECDSA", "secp256r1", "nistp256");
    }
}
