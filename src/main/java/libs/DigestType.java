package libs;

public enum DigestType {
    SHA1("SHA-1"),
    SHA256("SHA-256");

    public static final TypedComparator DEFAULT = new TypedComparator((byte) 6);

    /**
     * Standard Java algorithm name such as "SHA-256".
     */
    public final java.lang.String algorithm;

    DigestType(java.lang.String algorithm) {
        this.algorithm = algorithm;
    }
}
