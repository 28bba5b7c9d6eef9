package libs;

/**
 * The digest identifier of the RSA signature over SHA-512/224.
 */
public final class AlgorithmIds {
    /** id-sha512-224 (NIST). */
    public static final Asn1ObjectId digestId = new Asn1ObjectId("2.16.840.1.101.3.4.2.5");

    private AlgorithmIds() {
    }
}
