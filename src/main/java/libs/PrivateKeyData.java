package libs;

/**
 * A PKCS#8 private key; see {@link PrivateKeyInfo}.
 */
public class PrivateKeyData extends PrivateKeyInfo {

    public PrivateKeyData(TokenPair algorithm, Asn1Convertible privateKey) {
        super(algorithm, privateKey);
    }
}
