package libs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A digest that hands its work to the platform's {@link MessageDigest} of the algorithm named.
 */
public class BaseDigest {

    /** The platform digest doing the work. */
    public final MessageDigest digest;

    public BaseDigest(String algorithm) {
        try {
            this.digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(algorithm, e);
        }
    }

    /** Adds bytes to the digest. */
    public void update(byte[] input, int offset, int length) {
        digest.update(input, offset, length);
    }

    /** The digest of the bytes added so far; the digest starts over. */
    public byte[] digest() {
        return digest.digest();
    }
}
