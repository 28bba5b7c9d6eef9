package libs;

/**
 * The signature algorithms of APK Signature Schemes v2 to v4, by their ids in the signing block,
 * each with the content digest it signs over.
 */
public enum SigAlgorithm {
    RSA_PSS_WITH_SHA256(0x0101, ContentDigest.CHUNKED_SHA256),
    RSA_PSS_WITH_SHA512(0x0102, ContentDigest.CHUNKED_SHA512),
    RSA_PKCS1_V1_5_WITH_SHA256(0x0103, ContentDigest.CHUNKED_SHA256),
    RSA_PKCS1_V1_5_WITH_SHA512(0x0104, ContentDigest.CHUNKED_SHA512),
    ECDSA_WITH_SHA256(0x0201, ContentDigest.CHUNKED_SHA256),
    ECDSA_WITH_SHA512(0x0202, ContentDigest.CHUNKED_SHA512),
    DSA_WITH_SHA256(0x0301, ContentDigest.CHUNKED_SHA256),
    VERITY_RSA_PKCS1_V1_5_WITH_SHA256(0x0421, ContentDigest.VERITY_CHUNKED_SHA256),
    VERITY_ECDSA_WITH_SHA256(0x0423, ContentDigest.VERITY_CHUNKED_SHA256),
    VERITY_DSA_WITH_SHA256(0x0425, ContentDigest.VERITY_CHUNKED_SHA256);

    public final int id;
    public final ContentDigest contentDigest;

    SigAlgorithm(int id, ContentDigest contentDigest) {
        this.id = id;
        this.contentDigest = contentDigest;
    }

    /**
     * The algorithm with the id.
     *
     * @throws IllegalArgumentException for an id no algorithm has
     */
    public static SigAlgorithm find(int id) {
        for (SigAlgorithm a : values()) {
            if (a.id == id) {
                return a;
            }
        }
        throw new IllegalArgumentException("Unknown signature algorithm: 0x" + Integer.toHexString(id));
    }
}
