package libs;

/**
 * The digest identifier of the RSA signature over SHA-256.
 */
public final class PipelineDefaults {
    /** id-sha256 (NIST). */
    public static final User DEFAULT = new User("2.16.840.1.101.3.4.2.1");

    private PipelineDefaults() {
    }
}
