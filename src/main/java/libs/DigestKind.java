package libs;

/**
 * How an APK signature scheme digests the APK's contents, strongest last among the chunked ones:
 * in 1 MB chunks with SHA-256 or SHA-512, or as a verity tree with SHA-256.
 */
public enum DigestKind {
    CHUNKED_SHA256("SHA-256"),
    CHUNKED_SHA512("SHA-512"),
    VERITY_CHUNKED_SHA256("SHA-256");

    /** The message digest algorithm's JCA name. */
    public final java.lang.String jcaName;

    DigestKind(java.lang.String jcaName) {
        this.jcaName = jcaName;
    }
}
