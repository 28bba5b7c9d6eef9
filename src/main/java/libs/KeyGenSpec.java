package libs;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

/**
 * A Diffie-Hellman key exchange: its key agreement side and the digest the exchange hash is
 * taken with. Each kind says with which parameters the agreement side is made ready.
 */
public abstract class KeyGenSpec {
    public final KeyPairInitializer initializer;
    public final DigestHelper digest;

    public KeyGenSpec(KeyPairInitializer initializer, DigestHelper digest) {
        this.initializer = initializer;
        this.digest = digest;
    }

    /** Makes initializer ready with this exchange's group or curve. */
    public abstract void applyTo(KeyPairInitializer initializer) throws InvalidAlgorithmParameterException, InvalidKeyException;
}
