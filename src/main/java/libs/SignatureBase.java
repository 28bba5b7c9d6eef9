package libs;

/**
 * An SSH signature check that also turns an engine's DER signature into the SSH form.
 */
public abstract class SignatureBase extends SshSignature {

    public SignatureBase(String type, String algorithm) {
        super(type, algorithm);
    }

    /** Whether the SSH signature blob is valid. */
    public abstract boolean verify(byte[] signature);

    /** The SSH form of the engine's signature. */
    public abstract byte[] toRawSignature(byte[] signature);

    @Override
    public boolean verifySignature(byte[] signature) {
        return verify(signature);
    }
}
