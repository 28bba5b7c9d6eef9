package libs;

import java.security.NoSuchAlgorithmException;

/**
 * The SSH server's SHA-256 digest; the constructor throws NoSuchAlgorithmException when SHA-256
 * is unavailable.
 */
public class Sha256Digest2 extends DigestWrapper {
    public Sha256Digest2() throws NoSuchAlgorithmException {
        super("SHA-256");
    }
}
