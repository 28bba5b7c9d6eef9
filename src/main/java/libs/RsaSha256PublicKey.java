package libs;

/**
 * An SSH RSA key offered as rsa-sha2-256 (RFC 8332), checked with SHA256withRSA.
 */
public class RsaSha256PublicKey extends RsaPublicKeyImpl {
    public RsaSha256PublicKey() {
        super("rsa-sha2-256", "SHA256withRSA");
    }
}
