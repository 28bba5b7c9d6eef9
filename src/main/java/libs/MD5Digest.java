/*
 * DigestWrapper fixed to "MD5"; construction may throw NoSuchAlgorithmException.
 */
package libs;

import java.security.NoSuchAlgorithmException;

public class MD5Digest extends DigestWrapper {
    public MD5Digest() throws NoSuchAlgorithmException {
        super("MD5");
    }
}
