package libs;

import javax.crypto.spec.OAEPParameterSpec;

import org.bouncycastle.jcajce.provider.asymmetric.rsa.CipherSpi;

/**
 * Base of the RSA ciphers with OAEP padding: BouncyCastle's RSA cipher, started with the OAEP
 * parameters (digest, mask generation and label) it pads with.
 */
public class OaepCipherBase extends CipherSpi {

    /** An RSA cipher that pads with OAEP as {@code spec} says. */
    public OaepCipherBase(OAEPParameterSpec spec) {
        super(spec);
    }
}
