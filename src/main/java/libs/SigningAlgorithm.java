/*
 * Digest schemes, each identified by a one-byte code and paired with a JCA digest name and an
 * output size in bytes: 32 for SHA-256 and 64 for SHA-512.
 */
package libs;

public enum SigningAlgorithm {
    CHUNKED_SHA256(1, 32, "SHA-256"),
    CHUNKED_SHA512(2, 64, "SHA-512"),
    VERITY_CHUNKED_SHA256(3, 32, "SHA-256"),
    SHA256(4, 32, "SHA-256");
    
    public final byte code;
    public final String algorithm;
    public final byte digestSize;

    /**
     * Both ints are narrowed to byte; every value declared here fits.
     */
    private SigningAlgorithm(int i, int i2, String str) {
        this.code = (byte) i;
        this.algorithm = str;
        this.digestSize = (byte) i2;
    }
}
