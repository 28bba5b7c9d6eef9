package libs;

import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * A key factory for keys read from their standard encodings: PKCS#8 for private keys and X.509
 * SubjectPublicKeyInfo for public keys.
 */
public abstract class BaseKeyFactory extends KeyFactorySpi {

    /** The private key of the info, or an error when its algorithm is not this factory's. */
    public abstract PrivateKey createPrivateKey(PrivateKeyInfo info);

    /** The public key of the info, or an error when its algorithm is not this factory's. */
    public abstract PublicKey createPublicKey(KeyInfoSequence info);

    @Override
    protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
        if (keySpec instanceof PKCS8EncodedKeySpec) {
            try {
                return createPrivateKey(PrivateKeyInfo.getInstance(((PKCS8EncodedKeySpec) keySpec).getEncoded()));
            } catch (RuntimeException e) {
                throw new InvalidKeySpecException("encoded key spec not recognized: " + e.getMessage(), e);
            }
        }
        throw new InvalidKeySpecException("key spec not recognized");
    }

    @Override
    protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
        if (keySpec instanceof X509EncodedKeySpec) {
            try {
                return createPublicKey(KeyInfoSequence.fromObject(((X509EncodedKeySpec) keySpec).getEncoded()));
            } catch (RuntimeException e) {
                throw new InvalidKeySpecException("encoded key spec not recognized: " + e.getMessage(), e);
            }
        }
        throw new InvalidKeySpecException("key spec not recognized");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> spec) throws InvalidKeySpecException {
        if (spec.isAssignableFrom(PKCS8EncodedKeySpec.class) && "PKCS#8".equals(key.getFormat())) {
            return (T) new PKCS8EncodedKeySpec(key.getEncoded());
        }
        if (spec.isAssignableFrom(X509EncodedKeySpec.class) && "X.509".equals(key.getFormat())) {
            return (T) new X509EncodedKeySpec(key.getEncoded());
        }
        throw new InvalidKeySpecException("not implemented yet " + key + " " + spec);
    }
}
