package libs;

/**
 * An SSH RSA key pair: the public key in its SSH form and the private key.
 */
public class RsaKeyPair {

    /** The public key. */
    public SshPublicKey publicKey;

    /** The private key. */
    public RsaPrivateCrtKeyImpl privateKey;
}
