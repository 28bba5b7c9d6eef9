package libs;

import java.security.NoSuchAlgorithmException;

/**
 * The SSH server's SHA-256 digest; the constructor throws NoSuchAlgorithmException when SHA-256
 * is unavailable.
 */
public class SshSha256Digest extends DigestWrapper {
    public SshSha256Digest() throws NoSuchAlgorithmException {
        super("SHA-256");
    }
}
