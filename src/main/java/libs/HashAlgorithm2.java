package libs;

public enum HashAlgorithm2 {
    SHA1("SHA-1"),
    SHA256("SHA-256");

    public static final Beta DEFAULT = new Beta((byte) 6);

    /**
     * Standard Java algorithm name such as "SHA-256".
     */
    public final java.lang.String algorithm;

    HashAlgorithm2(java.lang.String algorithm) {
        this.algorithm = algorithm;
    }
}
