package libs;

/**
 * The ways an APK's contents are digested for its signatures (APK Signature Schemes v2 to v4):
 * the SHA-256 or SHA-512 of 1 MiB chunks, the SHA-256 Merkle tree of 4 KiB blocks (verity), or
 * a plain SHA-256.
 */
public enum ContentDigest {
    CHUNKED_SHA256("SHA-256", 32),
    CHUNKED_SHA512("SHA-512", 64),
    VERITY_CHUNKED_SHA256("SHA-256", 32),
    SHA256("SHA-256", 32);

    /** The JCA name of the digest. */
    public final String jcaName;
    /** The digest's length in bytes. */
    public final int length;
    /** Same as {@link #jcaName}. */
    public final String algorithmName;

    ContentDigest(String jcaName, int length) {
        this.jcaName = jcaName;
        this.length = length;
        this.algorithmName = jcaName;
    }
}
