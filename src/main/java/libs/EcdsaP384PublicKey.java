package libs;

/**
 * Pairs the nistp384 key type with SHA384withECDSA on the secp384r1 curve.
 */
public class EcdsaP384PublicKey extends EcdsaKeyAlgorithm {
    public EcdsaP384PublicKey() {
        super("ecdsa-sha2-nistp384", "SHA384withECDSA", "secp384r1", "nistp384");
    }
}
