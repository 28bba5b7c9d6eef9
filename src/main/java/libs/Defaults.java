package libs;

/**
 * Holds ZERO, assigned exactly once during class initialization, and DEFAULT, the digest
 * identifier (id-sha3-256) of the RSA signature over SHA3-256.
 */
public abstract class Defaults {
    public static final int ZERO;
    public static final Asn1ObjectId DEFAULT = new Asn1ObjectId("2.16.840.1.101.3.4.2.8");
    /** The user agent HTTP clients send when none is set: {@link RenameKeys#defaultUserAgent}. */
    public static final String userAgent = RenameKeys.defaultUserAgent;

    static {
        ZERO = 0;
        String autoLabel = ModeLabels.autoLabel;
    }
}
