package libs;

/** Encodes private keys as PKCS#8 PrivateKeyInfo structures. */
public final class KeyEncoding {
    /** The encoding keys are written in: 0 is DER. */
    public static final int mode = 0;

    private KeyEncoding() {
    }

    /** The DER encoding of a PrivateKeyInfo holding the algorithm and the encoded private key. */
    public static byte[] encodePrivateKeyInfo(TokenPair algorithm, Asn1Convertible privateKey) {
        try {
            return new PrivateKeyInfo(algorithm, privateKey).toBytes();
        } catch (Exception e) {
            throw new IllegalStateException("unable to encode private key: " + e.getMessage(), e);
        }
    }
}
