package libs;

/**
 * The digest identifier of the RSA signature over SHA-224.
 */
public final class Algorithms {
    /** id-sha224 (NIST). */
    public static final Asn1ObjectId defaultAlgorithm = new Asn1ObjectId("2.16.840.1.101.3.4.2.4");

    private Algorithms() {
    }
}
