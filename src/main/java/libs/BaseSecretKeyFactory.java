package libs;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.SecretKeySpec;

/**
 * A secret key factory for one algorithm: raw key specs become keys of that algorithm.
 */
public class BaseSecretKeyFactory extends SecretKeyFactorySpi {
    public final java.lang.String algorithm;
    public final Asn1ObjectId user;

    public BaseSecretKeyFactory(java.lang.String algorithm, Asn1ObjectId user) {
        this.algorithm = algorithm;
        this.user = user;
    }

    @Override
    protected SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
        if (keySpec instanceof SecretKeySpec) {
            return new SecretKeySpec(((SecretKeySpec) keySpec).getEncoded(), this.algorithm);
        }
        throw new InvalidKeySpecException("Invalid KeySpec");
    }

    @Override
    protected KeySpec engineGetKeySpec(SecretKey key, Class keySpec) throws InvalidKeySpecException {
        if (keySpec == null) {
            throw new InvalidKeySpecException("keySpec parameter is null");
        }
        if (key == null) {
            throw new InvalidKeySpecException("key parameter is null");
        }
        if (SecretKeySpec.class.isAssignableFrom(keySpec)) {
            return new SecretKeySpec(key.getEncoded(), this.algorithm);
        }
        throw new InvalidKeySpecException("Invalid KeySpec");
    }

    @Override
    protected SecretKey engineTranslateKey(SecretKey key) throws InvalidKeyException {
        if (key == null) {
            throw new InvalidKeyException("key parameter is null");
        }
        if (!key.getAlgorithm().equalsIgnoreCase(this.algorithm)) {
            throw new InvalidKeyException("Key not of type " + this.algorithm + ".");
        }
        return new SecretKeySpec(key.getEncoded(), this.algorithm);
    }
}
