package libs;

import java.security.interfaces.RSAPrivateCrtKey;

/**
 * The private half of an SSH RSA host key, in its CRT form.
 */
public class RsaPrivateCrtKeyImpl {

    /** The JCE key. */
    public final RSAPrivateCrtKey privateKey;

    public RsaPrivateCrtKeyImpl(RSAPrivateCrtKey privateKey) {
        this.privateKey = privateKey;
    }

    /** The JCE key. */
    public RSAPrivateCrtKey getKey() {
        return this.privateKey;
    }
}
