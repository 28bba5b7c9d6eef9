package libs;

/**
 * An SSH RSA key offered as rsa-sha2-512 (RFC 8332), checked with SHA512withRSA.
 */
public class RsaSha512PublicKey extends RsaPublicKeyImpl {
    public RsaSha512PublicKey() {
        super("rsa-sha2-512", "SHA512withRSA");
    }
}
