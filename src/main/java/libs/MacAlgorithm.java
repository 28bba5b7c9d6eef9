package libs;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A message authentication code by its JCE name (such as "HmacSHA1"), keyed with
 * {@link #init(byte[])}. Its output may be cut to fewer bytes than the digest gives.
 */
public class MacAlgorithm {
    /** The JCE name of the algorithm. */
    public final String algorithm;
    /** Whether the code is computed over the encrypted data (encrypt-then-MAC). */
    public final boolean encryptThenMac;
    /** The bytes of output used. */
    public final int outputSize;
    /** The bytes the digest gives. */
    public final int digestSize;
    /** The JCE engine; set by {@link #init(byte[])}. */
    public Mac mac;

    public MacAlgorithm(String algorithm, boolean encryptThenMac, int outputSize, int digestSize) {
        this.algorithm = algorithm;
        this.encryptThenMac = encryptThenMac;
        this.outputSize = outputSize;
        this.digestSize = digestSize;
    }

    /** Keys the engine with {@code key}; a key longer than the digest is cut to its size. */
    public void init(byte[] key) {
        byte[] used = key;
        if (key.length > digestSize) {
            used = new byte[digestSize];
            System.arraycopy(key, 0, used, 0, digestSize);
        }
        try {
            mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(used, algorithm));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot set up " + algorithm, e);
        }
    }
}
