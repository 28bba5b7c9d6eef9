package libs;

import java.security.NoSuchAlgorithmException;

/**
 * The SSH server's MD5 digest; the constructor throws NoSuchAlgorithmException when MD5 is
 * unavailable.
 */
public class DigestWrapper2 extends DigestWrapper {
    public DigestWrapper2() throws NoSuchAlgorithmException {
        super("MD5");
    }
}
