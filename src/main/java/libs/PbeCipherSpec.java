package libs;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.spec.PBEKeySpec;

/**
 * A secret key factory for one password-based encryption scheme: a password spec becomes a PBE
 * key that carries the scheme, digest, key size and IV size; the cipher derives the key from it.
 */
public class PbeCipherSpec extends BaseSecretKeyFactory {
    public final boolean forCipher;
    public final int scheme;
    public final int digest;
    public final int keySize;
    public final int ivSize;

    public PbeCipherSpec(java.lang.String algorithm, Asn1ObjectId oid, boolean forCipher, int scheme, int digest, int keySize, int ivSize) {
        super(algorithm, oid);
        this.forCipher = forCipher;
        this.scheme = scheme;
        this.digest = digest;
        this.keySize = keySize;
        this.ivSize = ivSize;
    }

    @Override
    protected SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
        if (keySpec instanceof PBEKeySpec) {
            PBEKeySpec pbeSpec = (PBEKeySpec) keySpec;
            return new PasswordKey(this.algorithm, this.user, this.scheme, this.digest, this.keySize,
                    this.forCipher ? this.ivSize : -1, pbeSpec, null);
        }
        throw new InvalidKeySpecException("Invalid KeySpec");
    }
}
