package libs;

/**
 * The digest identifier of the RSA signature over SHA-256.
 */
public final class PipelineDefaults {
    /** id-sha256 (NIST). */
    public static final Asn1ObjectId DEFAULT = new Asn1ObjectId("2.16.840.1.101.3.4.2.1");

    private PipelineDefaults() {
    }
}
