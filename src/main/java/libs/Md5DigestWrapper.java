package libs;

import java.security.NoSuchAlgorithmException;

/**
 * The SSH server's MD5 digest; the constructor throws NoSuchAlgorithmException when MD5 is
 * unavailable.
 */
public class Md5DigestWrapper extends DigestWrapper {
    public Md5DigestWrapper() throws NoSuchAlgorithmException {
        super("MD5");
    }
}
