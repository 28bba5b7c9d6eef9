package libs;

/**
 * The signers of a v4 signature: the main signer, and the signer the key was rotated to (for
 * the v3.1 scheme), or null when the key was not rotated.
 */
public final class SignerConfig {
    public final SignerCerts primary;
    public final SignerCerts rotated;

    public SignerConfig(SignerCerts primary, SignerCerts rotated) {
        this.primary = primary;
        this.rotated = rotated;
    }
}
