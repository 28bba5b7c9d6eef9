package libs;

/**
 * AEAD parameters: the nonce, the tag length in bits and optional associated data, as
 * BouncyCastle's AEADParameterSpec.
 */
public class AeadParameterSpec extends org.bouncycastle.jcajce.spec.AEADParameterSpec {

    public AeadParameterSpec(byte[] nonce, int macSizeInBits) {
        super(nonce, macSizeInBits);
    }

    public AeadParameterSpec(byte[] nonce, int macSizeInBits, byte[] associatedData) {
        super(nonce, macSizeInBits, associatedData);
    }
}
