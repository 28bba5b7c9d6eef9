package libs;

/**
 * Makes the key derivation function a crypto registry holds under its name (see KdfRegistry):
 * kind 2 is the counter-mode KDF over HMAC-SHA256 (NIST SP 800-108) that SMB 3 derives its
 * session keys with.
 */
public final class KdfFactory {
    public final byte kind;

    public KdfFactory(byte kind) {
        this.kind = kind;
    }

    /** A new derivation function of this kind. */
    public DerivationFunction create() {
        return new CounterModeKdf("HmacSHA256");
    }
}
