package libs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests as hex text.
 */
public final class Hashes {
    private Hashes() {
    }

    /**
     * The digest of data under the named algorithm ("MD5", "SHA-256", ...) in lower-case hex.
     */
    public static String digestHex(String algorithm, byte[] data) {
        try {
            return ByteArrays.toHex(MessageDigest.getInstance(algorithm).digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
